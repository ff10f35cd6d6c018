/*
 * Playback state actions carry either the meditation now playing or the current playback time in
 * milliseconds.
 */
package app.action

import app.state.MeditationMedia

sealed class PlaybackStateAction : Action() {
    data class SetPlayingMeditation(val playingMeditation: MeditationMedia) : PlaybackStateAction()
    data class SetCurrentPlaybackTime(val timeInMilliseconds: Int) : PlaybackStateAction()
}
