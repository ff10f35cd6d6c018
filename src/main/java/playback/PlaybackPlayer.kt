/*
 * Playback operations driven by MediaSessionCallback and implemented by ExoPlayerWrapper.
 */
package playback

import android.net.Uri

interface PlaybackPlayer {
  fun prepare(uri: Uri, isVideo: Boolean)
  fun getPosition(): Long
  fun release()

  fun play()
  fun stop()
  fun pause()
  fun seekTo(position: Long)
}
