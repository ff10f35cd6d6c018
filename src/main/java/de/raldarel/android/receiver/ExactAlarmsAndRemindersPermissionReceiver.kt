/*
 * Reacts to a change in the exact-alarm permission by building an AlarmsAndRemindersScheduler and
 * calling its onPermissionChanged. The scheduler is built from the system AlarmManager, an
 * AlarmScheduler, and a ReminderScheduler backed by the database's user store. Broadcasts with any
 * other action are ignored.
 */
package de.raldarel.android.receiver

import android.app.AlarmManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.db.AppDatabaseProvider
import app.notification.AlarmScheduler
import app.reminder.AlarmsAndRemindersScheduler
import app.reminder.ReminderScheduler

class ExactAlarmsAndRemindersPermissionReceiver : BroadcastReceiver() {

    /**
     * Forwards the permission change to the given scheduler; onReceive calls it once the scheduler
     * is built.
     */
    fun notifyPermissionChanged(service: AlarmsAndRemindersScheduler) {
        service.onPermissionChanged()
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // This one AlarmScheduler is passed both to the outer scheduler and to the
            // ReminderScheduler, so both use the same instance.
            val alarmSchedulerInstance = AlarmScheduler(context)
            // A new instance is built on every matching broadcast.
            val alarmsAndRemindersScheduler = AlarmsAndRemindersScheduler(
                alarmManager,
                alarmSchedulerInstance,
                ReminderScheduler(AppDatabaseProvider.getDatabase(context).userStore(), alarmSchedulerInstance)
            )
            notifyPermissionChanged(alarmsAndRemindersScheduler)
        }
    }
}
