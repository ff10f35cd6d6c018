package app.database.migrations

import android.content.Context
import app.AppPreferences
import app.subscribeOnNewThread
import app.util.AppVersion

/**
 * A utility that handles migration of legacy [SharedPreferences] values to a [AppPreferences].
 */
class LegacyPreferencesMigrator {
  private lateinit var prefs: AppPreferences

  /**
   * Order matters: prevAppVersion is set here before the background reset reads it.
   */
  fun initialize(context: Context) {
    prefs = AppPreferences.getInstance(context)
    migrateLegacyPreferences(context)
    scheduleLegacyReset()
  }

  /** Resets the last user activities sync when upgrading from app version 2.0.2 or older. */
  private fun scheduleLegacyReset() {
    subscribeOnNewThread {
      // A null prevAppVersion means no earlier version is known, so no reset happens.
      if (prefs.getPrevAppVersion()?.let { it <= AppVersion(2, 0, 2) } == true) {
        prefs.setLastUserActivitiesSync(-1)
      }
    }
  }

  private fun migrateLegacyPreferences(context: Context) {
    // Probing for existing users by scanning the legacy SharedPreferences storage.
    if (prefs.getPrevAppVersion() == null) {
      val prefLegacy = context.getSharedPreferences("RaldaRelPreferences", Context.MODE_PRIVATE)
      if (prefLegacy.all.isNotEmpty()) {
        // Putting some magic app version to differentiate newer app versions from legacy ones.
        prefs.setCurrentAppVersion(AppVersion(1, 4, 2))
      }
    }

    // Moves the version from the last run into prevAppVersion. On a fresh install with no legacy
    // values, both stay null.
    prefs.getCurrentAppVersion()?.let { prefs.setPrevAppVersion(it) }
    prefs.setCurrentAppVersion(AppVersion.current)
  }
}
