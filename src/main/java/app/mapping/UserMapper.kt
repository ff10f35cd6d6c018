/*
 * Converts users between their database and network forms, filling in defaults for fields the
 * server may leave null.
 */
package app.mapping

import de.raldarel.android.db.entity.User
import de.raldarel.android.network.model.NetworkUser

fun User.toNetworkUser() = NetworkUser(
    id, email, name, languageCode, doubleOptInRequested, reminderTime, sevenminderFrequency,
    enrolledCourseId, enrolledCourseProgress
)

/**
 * Null email, name and languageCode become empty strings, null counts become 0 and a null opt-in
 * flag becomes false.
 */
fun NetworkUser.toUser() = User(
    0L,
    id,
    email ?: "",
    name ?: "",
    languageCode ?: "",
    doubleOptInRequested ?: false,
    reminderTime,
    sevenminderFrequency ?: 0,
    enrolledCourseId,
    enrolledCourseProgress ?: 0,
    null,
    false
)
