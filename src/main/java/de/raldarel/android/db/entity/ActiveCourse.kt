/*
 * Holds a course's id, next session number and completed session numbers.
 */
package de.raldarel.android.db.entity

data class ActiveCourse(
    val id: String,
    val nextSession: Int,
    val completedSessions: List<Int>
) {
    companion object {
        const val TABLE_NAME = "active_course"
    }
}
