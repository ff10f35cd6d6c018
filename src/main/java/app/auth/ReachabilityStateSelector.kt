/*
 * Selects the reachability status holder from the connection part of the app state, for store
 * observation.
 */
package app.auth

import app.state.AppState
import app.state.Holder
import reachability.Reachability

internal object ReachabilityStateSelector : (AppState) -> Holder<Reachability> {
    override fun invoke(it: AppState) = it.connectionState.reachabilityStatus
}
