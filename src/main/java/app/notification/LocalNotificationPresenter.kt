/*
 * Posts the reminder or the 7Minder notification for a numeric type, then asks the reminder
 * scheduler, on another thread, to set up the next alarm. The constructor creates both
 * notification channels before anything can be shown.
 */
package app.notification

import android.app.NotificationManager
import android.content.Context
import app.logging.logger
import app.reminder.ReminderScheduler
import app.subscribeOnNewThread
import de.raldarel.android.R

class LocalNotificationPresenter(
    private val context: Context,
    private val localNotificationService: ReminderScheduler,
    private val notificationFactory: NotificationFactory = NotificationFactory
) {
    private val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    init {
        notificationFactory.create7MinderChannel(context)
        notificationFactory.createReminderChannel(context)
    }

    private fun showReminder() {
        val output = notificationFactory.buildReminderNotification(context)
        // The reminder always posts under notification id 3 and the 7Minder under id 2, so a new
        // one replaces the previous one of the same kind.
        notificationManager.notify(3, output)
        subscribeOnNewThread {
            localNotificationService.scheduleFromReminderTime()
        }
    }

    private fun show7Minder() {
        val sevenMessages = context.resources.getStringArray(R.array.seven_minders)
        // random() picks any entry and throws if the string array is empty.
        val seven = sevenMessages.random()
        val output = notificationFactory.build7MinderNotification(context, seven)
        notificationManager.notify(2, output)
        subscribeOnNewThread {
            localNotificationService.scheduleNext(force = true)
        }
    }

    companion object;

    // Notification types: 3 is the 7Minder, 4 the reminder
    fun showNotification(type: Int) {
        when (type) {
            4 -> showReminder()
            3 -> show7Minder()
            else -> logger().wtf("Unknown notification type: $type")
        }
    }
}
