/*
 * Turns a player-control broadcast into a playback action dispatched to the store, which is
 * AppStore unless another is passed in.
 */
package de.raldarel.android.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.action.PlaybackAction
import app.store.AppStore
import app.store.Store

class PlayerControlsReceiver(
	private val store: Store = AppStore) : BroadcastReceiver() {

	override fun onReceive(context: Context, intent: Intent) {
		if (intent.hasExtra("player_controls_extra")) {
			// Codes 0, 1 and 2 give Resume, Pause and Stop; any other value, such as the -1
			// default, dispatches nothing.
			val action = when (intent.getIntExtra("player_controls_extra", -1)) {
				0 -> PlaybackAction.Resume
				1 -> PlaybackAction.Pause
				2 -> PlaybackAction.Stop
				else -> null
			}
			action?.let { store.dispatch(it) }
		}
	}
}
