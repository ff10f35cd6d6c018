/*
 * Holds one meditation record as plain immutable data: text fields, durations, audio and video
 * locations with their checksums, image and branding-logo maps, and playback flags. Several
 * properties carry a snake_case string through annotation c.
 */
package de.raldarel.android.network.model.v3

import h.b.b.x.c

/**
 * Only id, audioMd5 and imageUrls are non-nullable. Every other property accepts null, including
 * brandingLogoUrls and brandingLogoChecksums.
 */
data class ServerMeditation(
    val id: String,
    val name: String?,
    val description: String?,
    @c("short_description")
    val shortDescription: String?,
    @c("sort_index")
    val sortIndex: Int?,
    val duration: Int?,
    @c("intro_duration")
    val introDuration: Int?,
    @c("outro_duration")
    val outroDuration: Int?,
    @c("audio_md5")
    val audioMd5: String,
    val color: String?,
    @c("image_urls")
    val imageUrls: Map<String, String>,
    @c("affiliation_id")
    val affiliationId: String?,
    @c("affiliation_type")
    val affiliationType: String?,
    @c("speaker_name")
    val speakerName: String?,
    @c("branding_logo_urls")
    val brandingLogoUrls: Map<String, String>?,
    @c("branding_logo_checksums")
    val brandingLogoChecksums: Map<String, String>?,
    @c("can_scrub")
    val canScrub: Boolean?,
    @c("is_unlocked")
    val isUnlocked: Boolean?,
    @c("audio_url")
    val audioUrl: String?,
    @c("video_md5")
    val videoMd5: String?,
    @c("video_url")
    val videoUrl: String?
)
