package de.raldarel.android.main.action

import de.raldarel.android.service.connectivity.ReachabilityStatus

/**
 * Sealed despite one subclass, so a when over it stays exhaustive.
 */
sealed class ConnectionAction : Action() {
    data class UpdateReachability(val reachabilityStatus: ReachabilityStatus) : ConnectionAction()
}
