/*
 * Plain Gson data holder for a user record: each property is filled from the JSON key named in its
 * SerializedName annotation. Every field is nullable, so a key absent from the payload leaves that
 * property null and callers must handle it.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

data class NetworkUser(
    @SerializedName("id")
    val id: String?,
    @SerializedName("email")
    val email: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("language_code")
    val languageCode: String?,
    @SerializedName("double_opt_in_requested")
    val doubleOptInRequested: Boolean?,
    @SerializedName("reminder_time")
    val reminderTime: String?,
    @SerializedName("sevenminder_frequency")
    val sevenminderFrequency: Int?,
    @SerializedName("enrolled_course_id")
    val enrolledCourseId: String?,
    @SerializedName("enrolled_course_progress")
    val enrolledCourseProgress: Int?
)
