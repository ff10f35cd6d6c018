package app.purchase2

import app.tracking.UserEvent
import kb.o_2

/**
 * A source of tracking events. The out projection lets implementations emit any subtype of T.
 */
interface StateProvider<T : UserEvent> {
    fun observe(): o_2<out T>
}
