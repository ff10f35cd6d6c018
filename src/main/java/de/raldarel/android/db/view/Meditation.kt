package de.raldarel.android.db.view

import content.BrandingLogo
import content.Image

/**
 * A row of the meditation view: content_meditation with the audio and video of its
 * payments_meditation row. Without that row audio is null and isUnlocked is false.
 */
data class Meditation(
    val id: String,
    val courseId: String?,
    val contentGroupId: String?,
    val sortIndex: Int,
    val title: String,
    val speakerName: String?,
    val description: String,
    val duration: Duration,
    val image: Image?,
    val brandingLogo: BrandingLogo?,
    val color: String?,
    val canScrub: Boolean,
    val contentType: String?,
    val audio: Audio?,
    val video: Video?,
    val isUnlocked: Boolean,
    val isFavorite: Boolean
) {
    data class Duration(val durationMs: Int, val introEndMs: Int, val outroStartMs: Int)

    data class Audio(val url: String, val checksum: String)

    data class Video(val url: String, val checksum: String)
}
