/*
 * Actions for app resume and pause; a pause records the current wall-clock milliseconds unless a
 * time is passed.
 */
package de.raldarel.android.main.action

sealed class AppLifecycleAction : Action() {
    object OnResume : AppLifecycleAction()

    data class OnPause(val time: Long = System.currentTimeMillis()) : AppLifecycleAction()
}
