/*
 * Actions for the app pausing and resuming; by default, OnPause stamps the current time in
 * milliseconds.
 */
package de.raldarel.android.redux.action

import app.action.Action

sealed class AppLifecycleAction : Action() {
	data class OnPause(val time: Long = System.currentTimeMillis()) : AppLifecycleAction()
	object OnResume : AppLifecycleAction()
}
