/*
 * Holds a user account record that Gson reads from JSON, where each snake_case key is bound to a
 * camelCase property by @SerializedName.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so readers must null-check each field before using it.
 */
data class ServerUserAccountData (
    @SerializedName("id")
    val id: String?,
    @SerializedName("email")
    val email: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("language_code")
    val languageCode: String?,
    @SerializedName("reminder_time")
    val reminderTime: String?,
    @SerializedName("sevenminder_frequency")
    val sevenminderFrequency: Int?,
    @SerializedName("enrolled_course_id")
    val enrolledCourseId: String?,
    @SerializedName("enrolled_course_progress")
    val enrolledCourseProgress:  Int?
)
