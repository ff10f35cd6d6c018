/*
 * Network state is either unreachable, or reachable over a given connection type.
 */
package reachability

import app.store.NamedBase

sealed class Reachability : NamedBase() {
    object Unreachable : Reachability()
    data class Reachable(val connectionType: ConnectionType) : Reachability()

    fun isReachable() = this is Reachable
}
