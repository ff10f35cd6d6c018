/*
 * Holds the app lifecycle's pause state, which starts as None.
 */
package app.state

import app.None
import app.Option

data class AppLifecycleState(
    val current: Holder<Option<PauseState>> = Holder(None)
)
