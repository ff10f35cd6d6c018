/*
 * Adapts an ExoPlayer to PlaybackPlayer, mostly by forwarding each call, with play and pause only
 * toggling playWhenReady so playback starts once the player is ready. For video, prepare waits on
 * a background thread for the shared player view and attaches the player on the main thread, while
 * for audio it detaches any view.
 */
package playback

import android.content.Context
import android.net.Uri
import android.os.SystemClock
import app.subscribeOnMain
import app.subscribeOnNewThread
import app.video.PlayerViewRegistry
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer

class ExoPlayerWrapper(context: Context, private val exoPlayer: ExoPlayer = SimpleExoPlayer.Builder(context).build()) : PlaybackPlayer {
  override fun prepare(uri: Uri, isVideo: Boolean) {
    if (isVideo) {
      // Wait in the background until a player view is available, then attach the player on the main thread
      subscribeOnNewThread {
        // Polls every 100 ms, and the loop ends only once a view has been registered.
        while (PlayerViewRegistry.getPlayerViewShared() == null) {
          SystemClock.sleep(100)
        }
        subscribeOnMain {
          // The view is looked up again on the main thread, and the ?. call skips attaching if it
          // has become null since the loop.
          PlayerViewRegistry.getPlayerViewShared()?.setPlayer(exoPlayer)
        }
      }
    } else {
      PlayerViewRegistry.getPlayerViewShared()?.setPlayer(null)
    }

    // Media is set and prepared at once on the calling thread, without waiting for the view lookup
    // above.
    exoPlayer.setMediaItem(MediaItem.fromUri(uri))
    exoPlayer.prepare()
  }

  override fun getPosition(): Long = exoPlayer.currentPosition

  override fun release() {
    exoPlayer.release()
  }

  override fun play() {
    exoPlayer.playWhenReady = true
  }

  override fun stop() {
    exoPlayer.stop()
    exoPlayer.clearMediaItems()
  }

  override fun pause() {
    exoPlayer.playWhenReady = false
  }

  override fun seekTo(position: Long) {
    exoPlayer.seekTo(position)
  }
}
