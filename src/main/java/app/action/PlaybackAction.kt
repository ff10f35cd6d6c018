/*
 * Playback control actions: resume, pause and stop carry no payload, while the others carry a
 * target part, a scrub percentage, or a meditation id for progress and history.
 */
package app.action

import app.state.MeditationPart

sealed class PlaybackAction : Action() {
    object Resume : PlaybackAction()
    object Pause : PlaybackAction()
    object Stop : PlaybackAction()
    data class JumpToPart(val part: MeditationPart) : PlaybackAction()
    data class ScrubToPercent(val percent: Float) : PlaybackAction()

    data class UpdateCourseProgress(val meditationId: String) : PlaybackAction()
    data class UpdateUserHistory(val meditationId: String) : PlaybackAction()
}
