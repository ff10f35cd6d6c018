/*
 * Holds one course as Gson reads it from JSON. @SerializedName maps the snake_case keys onto
 * camelCase properties. The nullable types mark the fields that may come back null, such as the
 * content group, speaker, content type and lock interval.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

data class NetworkCourse(val id: String,
                         @SerializedName("content_group_id") val contentGroupId: String?,
                         val title: String,
                         @SerializedName("speaker_name") val speakerName: String?,
                         val description: String,
                         val color: String,
                         @SerializedName("content_type") val contentType: String?,
                         @SerializedName("image_urls") val imageUrls: Map<String, String>,
                         @SerializedName("branding_logo_urls") val brandingLogoUrls: Map<String, String>,
                         @SerializedName("branding_logo_checksums") val brandingLogoChecksums: Map<String, String>,
                         @SerializedName("is_progress_lockable") val isProgressLockable: Boolean,
                         @SerializedName("session_lock_interval_in_seconds") val sessionLockInterval: Int?)
