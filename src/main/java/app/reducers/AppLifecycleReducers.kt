/*
 * Reduces app lifecycle actions: OnResume stores Resumed and OnPause stores Paused with the
 * action's time, each in a new Holder; every other action returns the state unchanged.
 */
package app.reducers

import de.raldarel.android.redux.action.AppLifecycleAction
import app.state.Holder
import app.state.PauseState
import app.toOption

val lifecycleReducer: AppLifecycleReducer = { state, action ->
    when (action) {
        is AppLifecycleAction.OnResume -> {
            state.copy(current = Holder(PauseState.Resumed.toOption()))
        }
        is AppLifecycleAction.OnPause -> {
            state.copy(current = Holder(PauseState.Paused(action.time).toOption()))
        }
        else -> {
            state
        }
    }
}
