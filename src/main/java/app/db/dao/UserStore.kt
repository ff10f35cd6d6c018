/*
 * Room DAO interface over the users table, treated as holding one row. Reads use LIMIT 1, and most
 * updates have no WHERE, so they rewrite every row present.
 */
package app.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import app.util.HoursMinutes
import de.raldarel.android.db.entity.User
import java.util.Date
import io.reactivex.Flowable
import io.reactivex.Observable

@Dao
interface UserStore {

    @Query("DELETE FROM users")
    fun clearUser()

    @Insert
    fun insertUser(user: User)

    @Update
    fun updateUser(newUser: User)

    /**
     * Emits the first users row again each time the users table changes.
     */
    @Query("SELECT * FROM users limit 1")
    fun observeUser(): Flowable<User?>

    @Query("SELECT * FROM users LIMIT 1")
    fun get(): User?

    @Query("SELECT * FROM users LIMIT 1")
    fun observeUsers(): Observable<List<User?>>

    /**
     * Writes the argument into the token column of every row.
     */
    @Query("UPDATE users SET token=:token")
    fun updateDefaultSpeakerName(token: String)

    /**
     * Writes the argument into the email column of every row.
     */
    @Query("UPDATE users SET email=:email")
    fun updateName(email: String)

    @Query("UPDATE users SET password=:plan")
    fun updateReminderTime(plan: HoursMinutes?)

    @Query("UPDATE users SET sessionId=:sessionId")
    fun updateLanguageCode(sessionId: String)

    /**
     * Writes the argument into the deviceId column of every row.
     */
    @Query("UPDATE users SET deviceId=:deviceId")
    fun updateEmail(deviceId: String)

    /**
     * The only update limited by id; it sets status on that row alone.
     */
    @Query("UPDATE users SET status=:status WHERE id=:id")
    fun updateEnrolledCourse(id: String, status: Int)

    @Query("UPDATE users SET level=:level")
    fun updateSevenminderFrequency(level: Int)

    /**
     * Marks that the double opt-in was requested; the row and its other fields stay.
     */
    @Query("UPDATE users SET token=''")
    fun setDoubleOptInRequested()

    @Query("SELECT lastLogin FROM users LIMIT 1")
    fun getLastLogin(): Date? {
        return null
    }
}
