/*
 * Gson-mapped meditation media: the audio URL and its MD5 checksum are non-null fields, while the
 * video URL and checksum are nullable.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

data class NetworkPaymentsMeditation(
    val id: String,

    @SerializedName("audio_url")
    val audioUrl: String,

    @SerializedName("audio_md5")
    val audioChecksum: String,

    @SerializedName("video_url")
    val videoUrl: String?,

    @SerializedName("video_md5")
    val videoChecksum: String?
)
