/*
 * Holds a course read by Gson from JSON: keys that match property names bind directly, and the
 * snake_case keys are bound by @SerializedName.
 */
package de.raldarel.android.network.model.v3

import com.google.gson.annotations.SerializedName

/**
 * color, speakerName and both branding logo maps are nullable, but imageUrls is not, so callers
 * null-check only those four fields.
 */
data class ServerCourseV3(
    val id: String,
    val name: String,
    val description: String,
    @SerializedName("short_description")
    val shortDescription: String,
    @SerializedName("sort_index")
    val sortIndex: Int,
    val color: String?,
    @SerializedName("image_urls")
    val imageUrls: Map<String, String>,
    @SerializedName("course_topic_id")
    val courseTopicId: String,
    @SerializedName("speaker_name")
    val speakerName: String?,
    @SerializedName("branding_logo_urls")
    val brandingLogoUrls:  Map<String, String>?,
    @SerializedName("branding_logo_checksums")
    val brandingLogoChecksums:  Map<String, String>?,
    @SerializedName("locked_progress")
    val lockedProgress: Boolean
)
