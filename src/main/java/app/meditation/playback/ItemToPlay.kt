package app.meditation.playback

/**
 * Holds info which item to play.
 */
data class ItemToPlay(
    val item: MeditationMediaItem,
    val isVideo: Boolean,
    val filePath: String
)
