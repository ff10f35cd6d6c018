/*
 * Copies the reachability status from UpdateReachability actions into the connection state in a
 * new Holder; every other action returns the old state unchanged.
 */
package app.reducers

import de.raldarel.android.redux.action.ConnectionAction
import app.state.Holder

val connectionReducer: ConnectionReducer = { oldState, action ->
    when (action) {
        is ConnectionAction.UpdateReachability -> {
            oldState.copy(
                reachabilityStatus = Holder(action.reachabilityStatus)
            )
        }
        else -> {
            oldState
        }
    }
}
