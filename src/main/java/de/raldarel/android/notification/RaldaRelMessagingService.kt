/*
 * Receives Firebase Cloud Messaging callbacks and forwards them into the shared AppStore. A new
 * token becomes a DeviceAction.SetPushToken dispatch. A data message whose "command" resolves to a
 * RealtimeEvent goes to a SilentPushHandler built over the same store. Notification payloads are
 * only logged and are never displayed here.
 */
package de.raldarel.android.notification

import app.action.DeviceAction
import app.config.RealtimeEvent
import app.logging.logger
import app.notification.SilentPushHandler
import app.services.PushServices
import app.store.AppStore
import app.store.Store
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class RaldaRelMessagingService : FirebaseMessagingService() {

    companion object {}

    private val logger = logger()
    private val store: Store = AppStore
    private val silentPushHandler = SilentPushHandler(PushServices(this, store), store)

    private fun updatePushToken(token: String) {
        logger.debug("Updating push token from ${store.state.deviceState.pushToken.value.getOrNull()} to $token")
        store.dispatch(DeviceAction.SetPushToken(token))
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // A missing "command" key and a name that fromEventName does not recognise both leave
        // event null.
        val event = remoteMessage.data["command"]
            ?.let { command -> RealtimeEvent.fromEventName(command) }

        if (event != null) {
            logger.debug("Silent push message received with command: ${remoteMessage.data["command"]}")
            silentPushHandler.handleSilentPush(event)
        } else {
            // Only a non-blank, unrecognised command is logged; a message with no command or a
            // blank one passes without a log.
            remoteMessage.data["command"]
                ?.takeIf { command -> command.isNotBlank() }
                ?.let { logger.wtf("Unknown silent push event in message data: ${remoteMessage.data}") }
        }

        // This runs whatever the command was, so one message can both trigger a silent push and
        // log its notification.
        remoteMessage.notification?.also { notification: RemoteMessage.Notification ->
            logger.wtf("Push message has a notification that will not be shown: ${notification.title}\n${notification.body}")
        }
    }

    override fun onDestroy() {
        logger.debug("onDestroy()")
        super.onDestroy()
    }

    /**
     * The previous token logged in updatePushToken is read from store state before the dispatch
     * replaces it.
     */
    override fun onNewToken(token: String) {
        updatePushToken(token)
    }
}
