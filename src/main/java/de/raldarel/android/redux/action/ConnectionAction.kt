/*
 * A single action carrying a Reachability status; unlike the main actions, its base is the
 * imported app.action.Action.
 */
package de.raldarel.android.redux.action

import app.action.Action
import reachability.Reachability

sealed class ConnectionAction : Action() {
    data class UpdateReachability(val reachabilityStatus: Reachability) : ConnectionAction()
}
