/*
 * Common contract for sources that expose tracking events as an Observable.
 */
package app.purchase2

import app.tracking.UserEvent
import io.reactivex.Observable

interface StateProvider<T : UserEvent> {
    fun observe(): Observable<out T>
}
