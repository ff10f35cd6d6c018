/*
 * Schedules and cancels two exact wake-up alarms, one per notification type, each backed by a
 * broadcast PendingIntent built once at construction. A cancel uses the same stored intent as the
 * schedule, so it matches the alarm that was set.
 */
package app.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build

class AlarmScheduler(
    context: Context,
    pendingIntentFactory: (Context, Int) -> PendingIntent = NotificationFactory::makeNotificationPendingIntent,
) {
    private val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    // The notification type doubles as the request code: 3 is the 7Minder, 4 the reminder
    private val sevenMinderIntent = pendingIntentFactory(context, 3)
    private val reminderIntent = pendingIntentFactory(context, 4)

    private fun cancelAlarm(intent: PendingIntent) {
        alarmManager.cancel(intent)
    }

    /**
     * Times are wall-clock milliseconds (RTC_WAKEUP). From API 23 on, the alarm also fires while
     * the device idles in Doze mode.
     */
    private fun scheduleAlarm(intent: PendingIntent, time: Long) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, intent)
        } else {
            @Suppress("DEPRECATION")
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, intent)
        }
    }

    fun cancelReminder() = cancelAlarm(reminderIntent)
    fun cancelSevenMinder() = cancelAlarm(sevenMinderIntent)
    fun scheduleReminder(time: Long) = scheduleAlarm(reminderIntent, time)
    fun scheduleSevenMinder(time: Long) = scheduleAlarm(sevenMinderIntent, time)
}
