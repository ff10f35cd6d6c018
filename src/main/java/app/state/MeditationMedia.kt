package app.state

import app.extensions.ratio

sealed class MeditationMedia {
    abstract val id: String

    data class Audio(
        override val id: String,
        val introEnd: Int,
        val outroBegin: Int,
        val duration: Int,
    ) : MeditationMedia() {
        // An outroBegin of 0 means the media has no parts
        fun getPartAt(time: Int): MeditationPart? = when {
            outroBegin == 0 -> null
            time < introEnd -> MeditationPart.Intro
            // Upper bound exclusive, so time equal to outroBegin counts as Outro.
            time in introEnd until outroBegin -> MeditationPart.Main
            time >= outroBegin -> MeditationPart.Outro
            else -> error("Invalid part for $time ms. introEnd=$introEnd, outroBegin=$outroBegin")
        }

        fun getProgressAt(time: Int): Float = time ratio duration

        // Reaching the outro or at least 95% of the duration counts as completed
        fun getPlaybackState(time: Int): PlaybackState =
            when {
                getPartAt(time) == MeditationPart.Outro -> PlaybackState.Completed
                // This range also completes part-less media, where getPartAt returns null.
                getProgressAt(time) in 0.95f..1.0f -> PlaybackState.Completed
                else -> PlaybackState.Cancelled
            }

        /**
         * Start time of each part; Intro always starts at 0.
         */
        fun getPartTime(part: MeditationPart): Int = when (part) {
            MeditationPart.Intro -> 0
            MeditationPart.Main -> introEnd
            MeditationPart.Outro -> outroBegin
        }

        /**
         * Truncates toward zero: 0.5 with duration 1000 gives 500, 0.9999 with 3 gives 2.
         */
        fun progressToTime(float: Float): Int = (float * duration).toInt()
    }

    /**
     * Video carries only an id, so PlayerState derives no part, progress or state for it.
     */
    data class Video(
        override val id: String,
    ) : MeditationMedia()
}
