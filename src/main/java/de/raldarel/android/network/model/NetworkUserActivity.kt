/*
 * Gson data holder for a single user activity, mapping the JSON keys "at" to date and "subject_id"
 * and "subject_type" to the subject fields.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

import java.util.Date

data class NetworkUserActivity(
    @SerializedName("id")
    val id: String,
    @SerializedName("at")
    val date: Date,
    @SerializedName("duration")
    val duration: Int,
    @SerializedName("subject_id")
    val subjectId: String,
    @SerializedName("subject_type")
    val subjectType: String
)
