/*
 * Handles each alarm broadcast by building a reminder scheduler from the user store and an alarm
 * scheduler. It hands that scheduler to a notification presenter, which shows the notification
 * type named in the intent.
 */
package de.raldarel.android.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.db.AppDatabaseProvider
import app.logging.ErrorLogger
import app.logging.logger
import app.notification.AlarmScheduler
import app.notification.LocalNotificationPresenter
import app.reminder.ReminderScheduler

class AlarmReceiver : BroadcastReceiver() {
	private val log: ErrorLogger = logger()

	fun showReminder(sevenminderReminderNotifications: LocalNotificationPresenter, notificationType: Int) {
		sevenminderReminderNotifications.showNotification(notificationType)
	}

	override fun onReceive(context: Context, intent: Intent) {
		log.info("Notification received, intent: $intent")
		val service = ReminderScheduler(
			AppDatabaseProvider.getDatabase(context).userStore(),
			AlarmScheduler(context)
		)
		// If the "notification_type" extra is missing, this yields 0, so the presenter is still
		// called, with type 0.
		val notificationType = intent.getIntExtra("notification_type", 0)

		showReminder(sevenminderReminderNotifications = LocalNotificationPresenter(context, service), notificationType)
	}
}
