/*
 * Reads the app's current notification permission on each run and dispatches ScreenAction.Open if
 * notifications are enabled, or ScreenAction.Close if not, logging either outcome.
 */
package app.reminder

import app.action.ScreenAction
import app.di.AppTask
import app.store.Store
import androidx.core.app.NotificationManagerCompat

/**
 * Dispatches to the store whether notifications are enabled
 * for the app
 */
class NotificationStatusUpdater(
        private val notificationManager: NotificationManagerCompat,
        private val store: Store
) : AppTask() {

    override fun run() = updateStatus()

    private fun updateStatus() {
        // Nothing is cached, so every run reflects the setting as it is at that moment.
        when {
            notificationManager.areNotificationsEnabled() -> {
                logger.info("Notifications are enabled")
                store.dispatch(ScreenAction.Open)
            }
            else -> {
                logger.info("Notifications are not enabled")
                store.dispatch(ScreenAction.Close)
            }
        }

    }
}
