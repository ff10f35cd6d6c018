package app.reminder

import android.app.AlarmManager
import android.os.Build
import app.notification.AlarmScheduler
import app.subscribeOnNewThread

/**
 * Follows the "Alarms & reminders" (exact alarm) permission: granted, both alarms are scheduled
 * anew from the stored user; revoked, both are cancelled.
 */
class AlarmsAndRemindersScheduler(
    private val alarmManager: AlarmManager,
    private val alarmScheduler: AlarmScheduler,
    private val reminderScheduler: ReminderScheduler
) {
    // Off the main thread, as the scheduler reads the database.
    fun onPermissionChanged() {
        subscribeOnNewThread {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
                reminderScheduler.scheduleNext()
                reminderScheduler.scheduleFromReminderTime()
            } else {
                alarmScheduler.cancelSevenMinder()
                alarmScheduler.cancelReminder()
            }
        }
    }
}
