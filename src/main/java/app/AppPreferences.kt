/*
 * Persists app settings across launches in three private SharedPreferences files. The general file
 * holds the token, the current and previous app versions and the time of the last user-activities
 * sync. A second file holds ETags under keys chosen by callers, and a third holds the chosen
 * language. Each setter writes through the androidx edit helper, which applies changes
 * asynchronously by default. One instance is shared through getInstance.
 */
package app

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.logging.logger
import app.state.Language
import app.util.AppVersion

class AppPreferences constructor(context: Context) {

    // **************************************************************************************************************
    // ** Stores values that shall be persisted across app launches.
    // **************************************************************************************************************

    private val logger = logger()

    private val prefs = context.getSharedPreferences(
        "${context.packageName}_preferences",
        Context.MODE_PRIVATE
    )

    /**
     * Contains all stored etags.
     */
    private val etagPrefs: SharedPreferences = context.getSharedPreferences(
        "de.raldarel.etag_preferences",
        Context.MODE_PRIVATE
    )

    private val languagePrefs: SharedPreferences = context.getSharedPreferences(
        "de.raldarel.language_shared_preferences",
        Context.MODE_PRIVATE
    )

    /**
     * Empties the general and ETag files; the language file is not touched, so the chosen language
     * survives this call.
     */
    fun clearAll() {
        prefs.edit {
            clear()
        }

        etagPrefs.edit {
            clear()
        }
    }

    fun clearEtags() {
        etagPrefs.edit {
            clear()
        }
    }

    /**
     * The removed keys are logged inside the edit block; when nothing is stale, an empty edit is
     * still applied.
     */
    fun removeStaleEtags() {
        // Only ETags whose keys contain "2.55.0" are kept
        val staleEtagKeys = etagPrefs.all.keys.filter { key -> !key.contains("2.55.0") }

        etagPrefs.edit {
            staleEtagKeys.forEach {
                remove(it)
            }

            logger.debug("Deleted ETags with keys $staleEtagKeys")
        }
    }

    /**
     * Null when no version text is stored; otherwise whatever AppVersion.parse returns for the
     * stored text.
     */
    fun getCurrentAppVersion(): AppVersion? =
        prefs.getString("curr_app_version", null)
            ?.let { AppVersion.parse(it) }

    fun getEtag(key: String): String? = etagPrefs.getString(key, null)

    /**
     * Compares the stored string with Language constant names, ignoring case; null if nothing is
     * stored or no name matches.
     */
    fun getLanguage(): Language? = languagePrefs.getString("language", null)
        ?.let { name ->
            Language.values().find {
                it.name.equals(name, true)
            }
        }

    /**
     * -1 means no sync time has been recorded yet.
     */
    fun getLastUserActivitiesSync(): Long = prefs.getLong("last_user_activities_sync", -1)

    fun getPrevAppVersion(): AppVersion? =
        prefs.getString("prev_app_version", null)
            ?.let { AppVersion.parse(it) }

    fun getToken(): String? = prefs.getString("token", null)

    fun setCurrentAppVersion(ver: AppVersion) = prefs.edit { putString("curr_app_version", ver.text) }

    fun putEtag(key: String, etag: String) = etagPrefs.edit { putString(key, etag) }

    fun setLanguage(language: Language?) {
        languagePrefs.edit {
            putString("language", language?.code)
        }
    }

    fun setPrevAppVersion(ver: AppVersion) = prefs.edit { putString("prev_app_version", ver.text) }

    /**
     * Passing null removes the stored token, so getToken returns null again.
     */
    fun setToken(s: String?) = prefs.edit { putString("token", s) }

    /**
     * Defaults to the current wall-clock time in milliseconds.
     */
    fun setLastUserActivitiesSync(l: Long = System.currentTimeMillis()) {
        prefs.edit { putLong("last_user_activities_sync", l) }
    }

    companion object {

        @Volatile
        private var instance: AppPreferences? = null

        /**
         * Returns the stored instance, or else builds one inside the lock, and then writes the
         * result back to the volatile field. Later calls return that first instance whatever
         * context they pass.
         */
        fun getInstance(context: Context): AppPreferences = instance ?: synchronized(this) {
            instance ?: AppPreferences(context)
        }.apply {
            instance = this
        }
    }
}
