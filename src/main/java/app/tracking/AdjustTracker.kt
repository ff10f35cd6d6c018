/*
 * Wraps the Adjust SDK. initialize builds a config and hands it to the injected onCreate. pause,
 * resume and handleDeeplink call the Adjust singleton directly. trackEvent turns analytics
 * parameters into partner parameters on an event passed to the injected trackEvent function. When
 * Adjust reports a tracked session, successListener stores the returned adid in preferences and
 * also dispatches it to the store.
 */
package app.tracking

import android.content.Context
import android.net.Uri
import app.action.DeviceAction
import app.config.AppEnvironment
import app.store.Store
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.LogLevel
import com.adjust.sdk.OnSessionTrackingSucceededListener

/** Tracker for Adjust */
class AdjustTracker(
    private val context: Context,
    trackingSharedPreferences: TrackingPreferences,
    private val onCreate: (AdjustConfig) -> Unit = { Adjust.onCreate(it) },
    private val trackEvent: (AdjustEvent) -> Unit = { Adjust.trackEvent(it) },
    private val store: Store,
) {
    val successListener =
        OnSessionTrackingSucceededListener { success -> // called on success
            trackingSharedPreferences.adid = success.adid
            store.dispatch(DeviceAction.SetAdid(success.adid))
        }

    fun pause() {
        Adjust.onPause()
    }

    fun resume() {
        Adjust.onResume()
    }

    fun initialize() {
        val config = AdjustConfig(context, "YOUR_ADJUST_APP_TOKEN", AppEnvironment.label)
        config.setOnSessionTrackingSucceededListener(successListener)
        config.setSendInBackground(true)
        config.setLogLevel(LogLevel.SUPRESS)
        onCreate(config)
    }

    fun handleDeeplink(url: Uri) {
        Adjust.appWillOpenUrl(url, context)
    }

    fun trackEvent(token: String, parameters: Map<AnalyticsParameter, String?>) {
        val event = AdjustEvent(token)
        // Each key is sent by its wire name, and null values are passed to Adjust unchanged.
        parameters.forEach { (key, value) -> event.addPartnerParameter(key.value, value) }
        // The explicit invoke calls the injected function property, not this two-argument method
        // of the same name.
        trackEvent.invoke(event)
    }
}
