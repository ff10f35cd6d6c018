/*
 * Describes one activity on a subject with a duration, plus a factory that stamps new records.
 */
package de.raldarel.android.db.entity

import java.util.Date
import java.util.UUID

data class UserActivity(
    var _id: Long = 0L,
    var id: String,
    val date: Date,
    val subjectType: SubjectType,
    val subjectId: String,
    val duration: Int,
    val dirty: Boolean
) {

    companion object Factory {
        const val TABLE_NAME = "user_activity"

        /**
         * JvmOverloads gives Java callers a two-argument overload where duration is 0.
         */
        @JvmOverloads
        fun create(subjectType: SubjectType, subjectId: String, duration: Int = 0): UserActivity {
            // _id keeps its default 0L, id is a fresh random UUID, date is now and dirty starts
            // true.
            return UserActivity(
                id = UUID.randomUUID().toString(),
                date = Date(),
                subjectType = subjectType,
                subjectId = subjectId,
                duration = duration,
                dirty = true
            )
        }
    }
}
