/*
 * Picks the app language by falling back through sources in turn. It tries a stored user's
 * language, then the saved preference, then a Language whose name matches the device locale code
 * ignoring case, and finally Language.default.
 */
package app.content

import app.AppPreferences
import app.db.dao.UserStore
import app.state.Language
import de.raldarel.android.db.entity.language
import java.util.Locale

class LanguageResolver(private val sharedPrefs: AppPreferences) {

    private fun userLanguage(userDao: UserStore): Language? =
        userDao.get()?.language

    private fun deviceLanguage(): Language? {
        val code = Locale.getDefault().language

        return Language.values().find { language ->
            language.name.equals(code, ignoreCase = true)
        }
    }

    private fun savedLanguage(): Language? =
        sharedPrefs.getLanguage()

    fun resolveLanguage(): Language =
        savedLanguage() ?: deviceLanguage() ?: Language.default

    /**
     * resolveLanguage skips the user record; only getLanguage consults it first.
     */
    fun getLanguage(userDao: UserStore): Language =
        userLanguage(userDao) ?: resolveLanguage()

}
