/*
 * Gson model of a meditation item: snake_case JSON keys map onto properties, and a nested duration
 * object carries the playback timing markers.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

data class NetworkContentMeditation(
    val id: String,
    @SerializedName("course_id")
    val courseId: String?,
    @SerializedName("content_group_id")
    val contentGroupId: String?,
    @SerializedName("sort_index")
    val sortIndex: Int,
    val title: String,
    @SerializedName("speaker_name")
    val speakerName: String?,
    val description: String,
    val duration: NetworkDuration,
    @SerializedName("image_urls")
    val imageUrls: Map<String, String>,
    @SerializedName("branding_logo_urls")
    val brandingLogoUrls: Map<String, String>,
    @SerializedName("branding_logo_checksums")
    val brandingLogoChecksums: Map<String, String>,
    val color: String?,
    @SerializedName("can_scrub")
    val canScrub: Boolean,
    @SerializedName("content_type")
    val contentType: String?
) {
    /**
     * Each value is whole milliseconds, read from keys ending in _ms, so a length above about 24.8
     * days would not fit the Int.
     */
    data class NetworkDuration(
        @SerializedName("duration_ms")
        val durationMs: Int,
        @SerializedName("intro_end_ms")
        val introEndMs: Int,
        @SerializedName("outro_start_ms")
        val outroStartMs: Int,
    )
}
