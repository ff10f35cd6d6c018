/*
 * Player states; toAudioFocus returns Pause while Playing, Resume otherwise, and null when
 * Completed.
 */
package app.state

import app.action.PlaybackAction

enum class PlaybackState {
    Preparing,
    Playing,
    Paused,
    Completed,
    Cancelled;

    fun toAudioFocus(): PlaybackAction? = when (this) {
        Paused,
        Preparing,
        Cancelled -> PlaybackAction.Resume
        Playing -> PlaybackAction.Pause
        Completed -> null
    }
}
