/*
 * Holds one user row as an immutable data class. Its string form passes email and name through
 * sanitize and prints every other field unchanged.
 */
package de.raldarel.android.db.entity

import app.extensions.sanitize

data class User(
    val _id: Long,
    val id: String?,
    val email: String,
    val name: String,
    val languageCode: String,
    val doubleOptInRequested: Boolean,
    val reminderTime: String?,
    val sevenminderFrequency: Int,
    val enrolledCourseId: String?,
    val enrolledCourseProgress: Int,
    val defaultSpeakerName: String?,
    val dirty: Boolean
) {

    // Email and name are sanitized so they do not appear in plain text
    override fun toString(): String {
        // Only email and name are passed through sanitize. Nullable fields print as null when
        // unset, and the generated equals and hashCode still compare the raw values.
        return "User(_id=$_id, id=$id, email='${email.sanitize()}', name='${name.sanitize()}', " +
                "languageCode='$languageCode', doubleOptInRequested=$doubleOptInRequested, " +
                "reminderTime=$reminderTime, sevenminderFrequency=$sevenminderFrequency, " +
                "enrolledCourseId=$enrolledCourseId, enrolledCourseProgress=$enrolledCourseProgress, " +
                "defaultSpeakerName=$defaultSpeakerName, dirty=$dirty)"
    }

    companion object {
        /**
         * Table name kept in the companion so callers need no instance.
         */
        const val TABLE_NAME = "user"
    }
}
