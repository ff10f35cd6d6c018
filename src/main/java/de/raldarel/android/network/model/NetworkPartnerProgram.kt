/*
 * Models one partner program read from JSON, with an explicit Gson key on every property, even
 * where the key already matches the name.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

/**
 * Background and logo images each come as a URL map plus a checksum map; title, uri and
 * salesTargetUri are the only nullable properties.
 */
data class NetworkPartnerProgram(
    @SerializedName("id")
    val id: String,
    @SerializedName("program_name")
    val programName: String,
    @SerializedName("partner_name")
    val partnerName: String,
    @SerializedName("title")
    val title: String?,
    @SerializedName("background_color")
    val backgroundColor: String,
    @SerializedName("uri")
    val uri: String?,
    @SerializedName("sales_target_uri")
    val salesTargetUri: String?,
    @SerializedName("background_image_urls")
    val backgroundImageUrls: Map<String, String>,
    @SerializedName("background_image_checksums")
    val backgroundImageChecksums: Map<String, String>,
    @SerializedName("logo_image_urls")
    val logoImageUrls: Map<String, String>,
    @SerializedName("logo_image_checksums")
    val logoImageChecksums: Map<String, String>,
)
