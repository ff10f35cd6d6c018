package app.tracking

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

/** Keeps tracking data, e.g. reminder settings and the Adjust device ID, across app sessions. */
class TrackingPreferences(context: Context) {

    /**
     * Private to this app. clear() wipes every key in this file.
     */
    private val preferences: SharedPreferences =
        context.getSharedPreferences("de.raldarel.tracking_preferences", Context.MODE_PRIVATE)

    /**
     * Returns -1 when never set. The key string must stay as it is, or stored values stop being
     * read.
     */
    var raldarelFrequency: Int
        get() = preferences.getInt("sevenmidner_frequency", -1)
        set(value) = preferences.edit { putInt("sevenmidner_frequency", value) }

    /**
     * Null when unset.
     */
    var reminderTime: String?
        get() = preferences.getString("reminder_time", null)
        set(value) = preferences.edit { putString("reminder_time", value) }

    /** Adjust device ID, stored when an Adjust session was tracked */
    var adid: String?
        get() = preferences.getString(ADID_KEY, null)
        set(value) = preferences.edit { putString(ADID_KEY, value) }

    /** Deletes all recorded analytics data */
    fun clear() {
        // Removes adid, frequency and reminder time together. androidx edit applies asynchronously
        // by default.
        preferences.edit { clear() }
    }

    companion object {
        private const val ADID_KEY = "adid"
    }
}
