/*
 * Turns media-session callbacks into calls on a PlaybackPlayer while keeping the session's
 * playback state, metadata, notification, foreground status and noisy-audio receiver in step.
 * Media button presses are not passed to the player directly but dispatched as PlaybackAction
 * values to the Store. The expected order is onPrepareFromUri, which sets metadata, prepares the
 * player and activates the session, then onPlay, onPause or onSeekTo, and finally onStop, which
 * deactivates the session and leaves the foreground.
 */
package playback

import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import app.action.PlaybackAction
import app.audio.NoisyAudioReceiver
import app.logging.ErrorLogger
import app.logging.logger
import app.meditation.playback.MeditationMediaItem
import app.notification.NotificationFactory
import app.state.PlaybackState
import app.store.Store

class MediaSessionCallback(
  private val service: Service,
  private val notificationManager: NotificationManager,
  private val notificationFactory: NotificationFactory,
  private val player: PlaybackPlayer,
  private val mediaSession: MediaSessionCompat,
  private val audioBecomingNoisyReceiver: NoisyAudioReceiver,
  private val intentFilter: IntentFilter,
  private val store: Store
) : MediaSessionCompat.Callback() {

  private val logger: ErrorLogger = logger()

  private fun registerNoisyReceiver(service: Service) {
    service.registerReceiver(audioBecomingNoisyReceiver, intentFilter)
  }

  /**
   * Unregistering a receiver that was never registered throws IllegalArgumentException, for
   * example when onStop comes without an earlier onPlay, so that case is only logged.
   */
  private fun unregisterNoisyReceiver(service: Service) {
    try {
      service.unregisterReceiver(audioBecomingNoisyReceiver)
    } catch (e: IllegalArgumentException) {
      logger.warn("Tried to unregister audio becoming noisy receiver before registering it")
    }
  }

  /**
   * The position defaults to the player's current position, so only onSeekTo passes one
   * explicitly, and the speed is always 1.
   */
  private fun setPlaybackState(state: Int, position: Long = player.getPosition()) {
    val playbackState = PlaybackStateCompat.Builder()
      .setState(state, position, 1f)
      .build()
    mediaSession.setPlaybackState(playbackState)
  }

  private fun buildMetadata(item: MeditationMediaItem): MediaMetadataCompat {
    return MediaMetadataCompat.Builder()
      .putString(MediaMetadataCompat.METADATA_KEY_TITLE, item.title)
      .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, item.album)
      .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, item.album)
      .putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, item.icon)
      .build()
  }

  /**
   * Notification id 1 is shared: playing promotes the service to the foreground with it, while
   * paused posts it through the manager and leaves the foreground with false so it stays visible.
   * A null notification is only logged and leaves the foreground status unchanged.
   */
  private fun updateNotification(isPlaying: Boolean) {
    val notification = notificationFactory.buildMediaNotification(service, mediaSession, isPlaying)
    if (notification == null) {
      logger.wtf("Not showing isPlaying $isPlaying notification for $mediaSession")
    } else if (isPlaying) {
      logger.debug("Showing playing notification")
      service.startForeground(1, notification)
    } else {
      logger.debug("Showing paused notification")
      notificationManager.notify(1, notification)
      service.stopForeground(false)
    }
  }

  override fun onStop() {
    logger.debug("onStop()")

    // The state is recorded with the player's position before the player is stopped below.
    setPlaybackState(PlaybackStateCompat.STATE_STOPPED)

    mediaSession.isActive = false
    // Passing true removes the notification along with the foreground status.
    service.stopForeground(true)
    unregisterNoisyReceiver(service)
    player.stop()
  }

  override fun onMediaButtonEvent(intent: Intent?): Boolean {
    val event = intent?.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
    logger.debug("onMediaButtonEvent($event)")

    var handled = false
    // Only ACTION_DOWN is handled, so the matching ACTION_UP returns false; for example, a play
    // key down dispatches Resume and returns true.
    if (event != null && event.action == KeyEvent.ACTION_DOWN) {
      val action = when (event.keyCode) {
        KeyEvent.KEYCODE_MEDIA_PLAY -> PlaybackAction.Resume
        KeyEvent.KEYCODE_MEDIA_PAUSE -> PlaybackAction.Pause
        // Play/pause chooses its action from the store's current playback state.
        KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> store.state.playerState.playbackState.value.toAudioFocus()
        KeyEvent.KEYCODE_MEDIA_STOP -> PlaybackAction.Stop
        else -> null
      }

      if (action != null) {
        store.dispatch(action)
        handled = true
      } else {
        val playbackState = store.state.playerState.playbackState.value
        logger.wtf("Key event hasn't been handled (current playback state $playbackState)\n$event")
      }
    }
    return handled
  }

  override fun onPause() {
    logger.debug("onPause()")
    setPlaybackState(PlaybackStateCompat.STATE_PAUSED)

    updateNotification(false)
    player.pause()
  }

  override fun onPlay() {
    logger.debug("onPlay()")
    setPlaybackState(PlaybackStateCompat.STATE_PLAYING)

    updateNotification(true)
    // The receiver is registered on every call, while onPause does not unregister it.
    registerNoisyReceiver(service)
    player.play()
  }

  override fun onPrepareFromUri(uri: Uri, extras: Bundle?) {
    // A missing bundle or missing keys mean audio with no metadata; that case is logged, but the
    // player is still prepared.
    val mediaItem = extras?.getParcelable<MeditationMediaItem>("media_item")
    val isVideo = extras?.getBoolean("is_video") ?: false

    logger.debug("onPrepareFromUri(uri: $uri, mediaItem: $mediaItem, isVideo: $isVideo)")


    if (mediaItem != null) {
      mediaSession.setMetadata(buildMetadata(mediaItem))
    } else {
      logger.wtf("onPrepareFromUri called with no MeditationMediaItem in $extras")
    }

    player.prepare(uri, isVideo)

    mediaSession.isActive = true
  }

  override fun onSeekTo(positionInMilliseconds: Long) {
    logger.debug("onSeekTo(positionInMilliseconds: $positionInMilliseconds)")

    // The state the session already reports is kept and only the position moves; with no state
    // yet, STATE_NONE is used.
    val currentState = mediaSession.controller.playbackState?.state
    if (currentState == null) {
      logger.wtf("No playback state set in media session.\nonSeekTo($positionInMilliseconds) was invoked before onStart()")
    }

    setPlaybackState(currentState ?: PlaybackStateCompat.STATE_NONE, positionInMilliseconds)
    player.seekTo(positionInMilliseconds)
  }
}
