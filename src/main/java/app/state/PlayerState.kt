/*
 * Player state whose part, progress and completion are derived from playingMeditation, but only
 * when that media is Audio, so a Video or absent media leaves them empty. The Audio cast is fixed
 * when the instance is built. currentTime is read on each getter call, and each call returns a new
 * Holder.
 */
package app.state

import app.Option
import app.None
import app.toOption

data class PlayerState(
    val meditationId: Holder<Option<String>> = Holder(None),
    val playingMeditation: Holder<Option<MeditationMedia>> = Holder(None),
    val playbackState: Holder<PlaybackState> = Holder(PlaybackState.Preparing),
    val currentTime: Holder<Int> = Holder(0),
    val scrubToTime: Holder<Int> = Holder(0),
    val isCourseProgressReady: Holder<Option<String>> = Holder(None),
    val isHistoryUpToDate: Holder<Option<String>> = Holder(None),
) {
    // Only audio meditations carry part and progress information
    private val audioMeditation: MeditationMedia.Audio? =
        playingMeditation.value.getOrNull() as? MeditationMedia.Audio

    val currentPart: Holder<Option<MeditationPart>>
        get() = Holder(audioMeditation?.getPartAt(currentTime.value).toOption())

    val currentProgress: Holder<Option<Float>>
        get() = Holder(audioMeditation?.getProgressAt(currentTime.value).toOption())

    /**
     * Null for video or no media. For example, with introEnd 30000, outroBegin 600000 and
     * currentTime 600000, the part is Outro, which gives Completed.
     */
    val currentPlaybackState: PlaybackState?
        get() = audioMeditation?.getPlaybackState(currentTime.value)

    fun getPartTime(part: MeditationPart): Int? = audioMeditation?.getPartTime(part)

    fun progressToTime(float: Float): Int? = audioMeditation?.progressToTime(float)
}
