/*
 * Builds the app's notifications and the PendingIntents behind them: channel setup, the media
 * player notification with its play/pause and stop controls, and the reminder and 7Minder
 * notifications. Every notification starts from one shared builder that sets channel, category,
 * colour, icon and tap intent, and callers then extend it. Player controls and alarm broadcasts
 * use different request codes, so their PendingIntents stay separate. A device check drops rich
 * styles on one vendor's Lollipop builds.
 */
package app.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.media.app.NotificationCompat.MediaStyle
import app.logging.logger
import de.raldarel.android.MainActivity
import de.raldarel.android.R
import de.raldarel.android.receiver.AlarmReceiver
import de.raldarel.android.receiver.PlayerControlsReceiver

object NotificationFactory {

    private val logger = logger()

    /**
     * Creates a low-importance, lockscreen-public channel only if no channel with that id exists
     * yet, so repeated calls don't recreate it.
     */
    private fun createChannel(context: Context, channelName: Int, withVibration: Boolean) {
        // only API 26 and above need channels, older devices do not understand the channelId
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel id and its visible name are both the localised string, so a change of
        // language yields a different id.
        val channelId = context.getString(channelName)
        if (notificationManager.getNotificationChannel(channelId) == null) {
            val channel = NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW).apply {
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                enableVibration(withVibration)
                enableLights(false)
            }

            notificationManager.createNotificationChannel(channel)
            logger.verbose("Notification channel created: $channelId")
        }
    }

    fun createPlayerChannel(context: Context) =
        createChannel(context, R.string.Android_Settings_Notification_Player, false)

    fun createReminderChannel(context: Context) =
        createChannel(context, R.string.Android_Settings_Notification_Reminder, true)

    fun create7MinderChannel(context: Context) =
        createChannel(context, R.string.Android_Settings_Notification_7Minder, true)


    /**
     * True only for that manufacturer at API 21 or 22. Callers then skip setStyle.
     */
    private fun needsNotificationWorkaround(): Boolean {
        // API-21 and API-22 of Huawei custom android system
        return Build.MANUFACTURER.equals("huawei", ignoreCase = true)
                && (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1)
    }

    /**
     * channel is a string resource id. It resolves to the same channel id that the matching
     * createChannel call registered.
     */
    private fun makeBuilder(context: Context, channel: Int, pendingIntent: PendingIntent): NotificationCompat.Builder {
        val channelId = context.getString(channel)
        return NotificationCompat.Builder(context, channelId)
            .setCategory(NotificationCompat.CATEGORY_EVENT)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setColor(ContextCompat.getColor(context, R.color.brand))
            .setSmallIcon(R.drawable.ic_stat_7mind)
            .setContentIntent(pendingIntent)
    }

    // Action codes: 0 play, 1 pause, 2 stop
    private fun makePlayerControlsIntent(context: Context, action: Int) = PendingIntent.getBroadcast(
        context,
        5 + action,
        Intent(context, PlayerControlsReceiver::class.java).putExtra("player_controls_extra", action),
        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    /**
     * The request code and the extra both carry the notification type, so types 3 and 4 get
     * separate PendingIntents. FLAG_UPDATE_CURRENT reuses an existing one for the same type.
     * Player control intents use codes 5 to 7, so the two ranges don't overlap.
     */
    fun makeNotificationPendingIntent(context: Context, type: Int): PendingIntent = PendingIntent.getBroadcast(
        context, type,
        Intent(context, AlarmReceiver::class.java).putExtra("notification_type", type),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    /**
     * When isPlaying is true the button pauses (action 1); when false it plays (action 0). Each
     * state has its own icon and accessibility label.
     */
    private fun makePlayPauseAction(context: Context, isPlaying: Boolean): NotificationCompat.Action {
        val (action, icon, contentDescription) = if (isPlaying) {
            Triple(
                1,
                R.drawable.ic_pause,
                R.string.A11y_Player_Controls_Pause
            )
        } else {
            Triple(
                0,
                R.drawable.ic_play,
                R.string.A11y_Player_Controls_Play
            )
        }

        return NotificationCompat.Action(
            icon,
            context.getString(contentDescription),
            makePlayerControlsIntent(context, action)
        )
    }

    /**
     * Returns null when the session has no metadata, so callers must handle having nothing to
     * post. Tapping opens the session's activity. Swiping the notification away sends the stop
     * action (2), and so does the media style's cancel button.
     */
    fun buildMediaNotification(context: Context, mediaSession: MediaSessionCompat, isPlaying: Boolean): Notification? {
        val mediaMetadata: MediaMetadataCompat = mediaSession.controller.metadata ?: return null
        val cancelIntent = makePlayerControlsIntent(context, 2)
        val playPauseAction = makePlayPauseAction(context, isPlaying)
        val resultPendingIntent: PendingIntent = mediaSession.controller.sessionActivity

        // The later setCategory call overrides the CATEGORY_EVENT set by makeBuilder.
        return makeBuilder(context, R.string.Android_Settings_Notification_Player, resultPendingIntent)
            .setContentTitle(mediaMetadata.description.title)
            .setContentText(mediaMetadata.description.subtitle)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setDeleteIntent(cancelIntent)
            .addAction(playPauseAction)
            .apply {
                // The play/pause action is the only action added, so it sits at index 0. That is
                // why the compact view shows index 0.
                if (needsNotificationWorkaround().not()) {
                    setStyle(
                        MediaStyle()
                            .setMediaSession(mediaSession.sessionToken)
                            .setShowActionsInCompactView(0)
                            .setCancelButtonIntent(cancelIntent)
                            .setShowCancelButton(true)
                    )
                }

                // From API 26 on the launcher icon is the large icon, below that the media artwork
                val largeIconBitmap = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                    BitmapFactory.decodeResource(context.resources, R.drawable.ic_launcher)
                } else {
                    // The metadata's icon bitmap can be null, which leaves the notification
                    // without a large icon.
                    mediaMetadata.description.iconBitmap
                }
                setLargeIcon(largeIconBitmap)
            }
            .build()
    }

    fun buildReminderNotification(context: Context): Notification {
        // Request code 4 here and 3 for the 7Minder keep the two activity intents apart, although
        // both open MainActivity.
        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            context,
            4,
            Intent(context, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        return makeBuilder(context, R.string.Android_Settings_Notification_Reminder, pendingIntent)
            .setContentTitle(context.getString(R.string.Profile_MeditationReminder_Title))
            .setContentText(context.getString(R.string.Profile_MeditationReminder_MessageText))
            .setAutoCancel(true)
            .build()
    }

    fun build7MinderNotification(context: Context, text: String): Notification {
        val resultPendingIntent: PendingIntent = PendingIntent.getActivity(
            context,
            3,
            Intent(context, MainActivity::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        return makeBuilder(context, R.string.Android_Settings_Notification_7Minder, resultPendingIntent)
            .setContentTitle(context.getString(R.string.Profile_SevenMinderSetting_Title))
            .setContentText(text)
            .setAutoCancel(true)
            .apply {
                // BigTextStyle lets the random 7Minder text expand past one line, except on the
                // workaround devices.
                if (needsNotificationWorkaround().not())
                    setStyle(NotificationCompat.BigTextStyle().bigText(text))
            }
            .build()
    }
}
