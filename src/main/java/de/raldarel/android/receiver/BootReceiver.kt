/*
 * Reacts only to the boot-completed broadcast, then on a new thread builds a reminder scheduler
 * and asks it first for the next reminder and then for reminders from the stored reminder time.
 */
package de.raldarel.android.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.db.AppDatabaseProvider
import app.notification.AlarmScheduler
import app.reminder.ReminderScheduler
import app.subscribeOnNewThread

class BootReceiver : BroadcastReceiver() {
	fun rescheduleNotifications(localNotificationService: ReminderScheduler) {
		localNotificationService.scheduleNext()
		localNotificationService.scheduleFromReminderTime()
	}

	override fun onReceive(context: Context, intent: Intent) {
		if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
			// Receivers run onReceive on the main thread, so the database lookup is moved off it
			// here.
			subscribeOnNewThread {
				val localNotificationService = ReminderScheduler(
					AppDatabaseProvider.getDatabase(context).userStore(),
					AlarmScheduler(context)
				)
				rescheduleNotifications(localNotificationService)
			}
		}
	}
}
