/*
 * Pause state: either resumed, or paused with the timestamp of the pause.
 */
package app.state

import app.store.NamedBase

sealed class PauseState : NamedBase() {
    object Resumed : PauseState()
    data class Paused(val timestamp: Long) : PauseState()
}
