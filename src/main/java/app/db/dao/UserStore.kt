package app.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import app.util.HoursMinutes
import de.raldarel.android.db.entity.User
import java.util.Date
import kb.h_2
import kb.o_2

@Dao
interface UserStore {

    @Query("DELETE FROM users")
    fun clearUser()

    @Insert
    fun insertUser(user: User)

    @Update
    fun updateUser(newUser: User)

    /**
     * The table is read as a single row; without ORDER BY, LIMIT 1 returns whichever row SQLite
     * finds first.
     */
    @Query("SELECT * FROM users limit 1")
    fun observeUser(): h_2<User?>

    @Query("SELECT * FROM users LIMIT 1")
    fun get(): User?

    @Query("SELECT * FROM users LIMIT 1")
    fun observeUsers(): o_2<List<User?>>

    /**
     * These updates have no WHERE clause and change every row in users.
     */
    @Query("UPDATE users SET token=:token")
    fun setToken(token: String)

    @Query("UPDATE users SET email=:email")
    fun setEmail(email: String)

    @Query("UPDATE users SET password=:plan")
    fun setPlan(plan: HoursMinutes)

    @Query("UPDATE users SET sessionId=:sessionId")
    fun setSessionId(sessionId: String)

    @Query("UPDATE users SET deviceId=:deviceId")
    fun setDeviceId(deviceId: String)

    /**
     * This is the only update here that is keyed by id.
     */
    @Query("UPDATE users SET status=:status WHERE id=:id")
    fun setStatus(id: String, status: Int)

    @Query("UPDATE users SET level=:level")
    fun setUserLevel(level: Int)

    /**
     * Logging out sets the token to an empty string; the row and its other fields stay.
     */
    @Query("UPDATE users SET token=''")
    fun logout()

    @Query("SELECT lastLogin FROM users LIMIT 1")
    fun getLastLogin(): Date? {
        return null
    }
}
