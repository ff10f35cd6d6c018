/*
 * Media browser service that owns playback. onCreate builds an ExoPlayerWrapper player and a media
 * session. The session's callback gets that player, the notification manager and factory, a
 * noisy-audio receiver with its intent filter, and the AppStore. Publishing the session token lets
 * controllers connect, and tapping the session opens MainActivity. Browsing yields nothing.
 * Because player is lateinit and released in onDestroy, onCreate must have run first.
 */
package de.raldarel.android.playback

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaSessionCompat
import androidx.media.MediaBrowserServiceCompat

import app.audio.NoisyAudioReceiver
import de.raldarel.android.MainActivity
import app.logging.logger
import app.notification.NotificationFactory
import playback.ExoPlayerWrapper
import playback.MediaSessionCallback
import playback.PlaybackPlayer
import app.store.AppStore

class PlaybackAndroidService : MediaBrowserServiceCompat() {

    companion object {
        private const val REQUEST_CODE = 2
    }

    private lateinit var player: PlaybackPlayer
    private val logger = logger()

    /**
     * FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and replaces its extras, and
     * FLAG_IMMUTABLE stops the receiver from altering it. REQUEST_CODE keeps this one distinct
     * from other PendingIntents for the same activity.
     */
    private fun createContentIntent(): PendingIntent {
        val openUI = Intent(applicationContext, MainActivity::class.java)

        return PendingIntent
            .getActivity(
                applicationContext,
                REQUEST_CODE,
                openUI,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
    }

    /**
     * A non-null root is returned for every package and uid, so no client is refused a connection.
     */
    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): BrowserRoot? {
        // Empty hierarchy: clients can connect but there is nothing to browse.
        return BrowserRoot("@empty@", null)
    }

    override fun onLoadChildren(
        parentId: String,
        result: Result<MutableList<MediaBrowserCompat.MediaItem>>
    ) {
        // This answers at once with null instead of a list, so clients never receive any media
        // items.
        result.sendResult(null)
    }

    override fun onCreate() {
        super.onCreate()
        logger.debug("onCreate()")

        player = ExoPlayerWrapper(this)

        val mediaSession = MediaSessionCompat(this, PlaybackAndroidService::class.java.simpleName)
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        mediaSession.setCallback(
            MediaSessionCallback(
                service = this,
                notificationManager = notificationManager,
                notificationFactory = NotificationFactory,
                player = player,
                mediaSession = mediaSession,
                audioBecomingNoisyReceiver = NoisyAudioReceiver(
                    AppStore
                ),
                intentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY),
                store = AppStore
            )
        )

        mediaSession.setSessionActivity(createContentIntent())
        // Assigning the token is what exposes the session to MediaBrowser clients, and it has to
        // happen before clients query the service.
        sessionToken = mediaSession.sessionToken

        // Registers the player notification channel on every service creation.
        NotificationFactory.createPlayerChannel(this)
    }

    override fun onDestroy() {
        logger.debug("onDestroy()")
        // Frees the player's resources. This throws if onCreate never assigned the lateinit
        // player.
        player.release()
    }
}
