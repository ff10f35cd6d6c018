/*
 * Reports the current user to the error monitor once: run takes the first users list emitted,
 * turns the first user's id into an Option and passes its value to setUser, so an empty list or a
 * null first user sets null.
 */
package app.account2

import android.annotation.SuppressLint
import app.Option
import app.db.dao.UserStore
import app.di.AppTask
import app.logging.ErrorMonitorHub
import app.toOption
import de.raldarel.android.db.entity.User

class CurrentUserReporter(
    private val userDao: UserStore,
    private val errorReporter: ErrorMonitorHub
) : AppTask() {
    @SuppressLint("CheckResult")
    override fun run() {
        userDao.observeUsers()
            .firstOrError()
            .map(::toUserId)
            .subscribe(::reportUserId)
    }

    private fun reportUserId(currentUserId: Option<String>) {
        errorReporter.setUser(currentUserId.getOrNull())
    }

    companion object {
        private fun toUserId(users: List<User?>): Option<String> = users.firstOrNull()?.id.toOption()
    }

}
