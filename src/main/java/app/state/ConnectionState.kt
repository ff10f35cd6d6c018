/*
 * Wraps the reachability status in a Holder, defaulting to Unreachable.
 */
package app.state

import reachability.Reachability

data class ConnectionState(
    val reachabilityStatus: Holder<Reachability> = Holder(Reachability.Unreachable)
)
