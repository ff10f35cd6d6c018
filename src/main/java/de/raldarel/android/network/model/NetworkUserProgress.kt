/*
 * Gson fills these nested classes from a JSON object whose active_courses array holds entries with
 * id, next_session and completed_sessions keys.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class NetworkUserProgress(
    @SerializedName("active_courses")
    val networkActiveCourses: ArrayList<NetworkActiveCourse>
) {
    data class NetworkActiveCourse(
        @SerializedName("id")
        val id: String,

        @SerializedName("next_session")
        val nextSession: Int,

        @SerializedName("completed_sessions")
        val completedSessions: List<Int>
    )
}
