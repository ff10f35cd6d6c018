/*
 * Pauses playback by dispatching PlaybackAction.Pause when the system reports that audio is
 * becoming noisy; any other broadcast action is only logged as a warning.
 */
package app.audio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import app.action.PlaybackAction
import app.logging.logger
import app.store.Store

class NoisyAudioReceiver(private val store: Store) : BroadcastReceiver() {
    private val logger = logger()

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action

        when (action) {
            AudioManager.ACTION_AUDIO_BECOMING_NOISY -> store.dispatch(PlaybackAction.Pause)
            else -> logger.warn("Received unexpected action $action")
        }
    }
}
