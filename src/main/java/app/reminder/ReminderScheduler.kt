package app.reminder

import android.annotation.SuppressLint
import app.db.dao.UserStore
import app.di.AppTask
import app.extensions.formatDate
import app.notification.AlarmScheduler
import app.toOption
import app.util.HoursMinutes
import scheduling.SevenMinderCalendar
import scheduling.nextTimestamp

/**
 * Schedules notification/actions for the stored user state
 */
class ReminderScheduler(
        private val userDao: UserStore,
        private val alarmManagerWrapper: AlarmScheduler,
        private val getNext7Minder: (Int) -> HoursMinutes = { SevenMinderCalendar.nextSevenMinder(it) }
) : AppTask() {

    @SuppressLint("CheckResult")
    override fun run() {
        // Each field is observed separately with distinctUntilChanged, so a user update
        // reschedules only the alarm whose setting changed.
        userDao.observeUser()
                .map { it?.sevenminderFrequency ?: 0 }.distinctUntilChanged()
                .subscribe { scheduleNext() }

        userDao.observeUser()
                .map { it?.reminderTime.toOption() }.distinctUntilChanged()
                .subscribe { scheduleFromReminderTime() }
    }

    // Cancels first so a cleared or unparseable reminder time leaves no old alarm pending. The
    // chain stops at the first null, scheduling nothing.
    fun scheduleFromReminderTime() {
        alarmManagerWrapper.cancelReminder()

        userDao.get()
                ?.reminderTime
                ?.let(HoursMinutes::parse)
                ?.let { it.nextTimestamp() }
                ?.apply(alarmManagerWrapper::scheduleReminder)
                ?.also { logger.debug("Scheduled notification for ${it.formatDate()}") }
    }

    /**
     * Resets pending notifications/alarms after frequency
     * or user settings for time/week days changed
     */
    fun scheduleNext(force: Boolean = false) {
        // Cancelled before the checks, so a missing user or a frequency of zero or below leaves no
        // seven-minder scheduled.
        alarmManagerWrapper.cancelSevenMinder()

        val sevenminderFrequency = userDao.get()

                /*
                 * Either get the sevenminderFrequency or null
                 * if it's not present or zero
                 */
                ?.sevenminderFrequency
                ?.takeIf { frequency -> frequency > 0 }

        // force is honoured only when the frequency is 1. Any other frequency always calls
        // nextTimestamp with force false.
        sevenminderFrequency

                /*
                 * See if we can find the next reminder,
                 * given the frequency
                 */
                ?.let(getNext7Minder)

                /*
                 * And schedule a new reminder if we did
                 * find some
                 */
                ?.let { reminderTime ->
                    val zonedNextReminder = reminderTime.nextTimestamp(
                            force = (sevenminderFrequency == 1 && force)
                    )

                    alarmManagerWrapper.scheduleSevenMinder(zonedNextReminder)
                    logger.debug("Scheduled notification for ${zonedNextReminder.formatDate()}")
                }
    }
}
