package app.di

import android.annotation.SuppressLint
import app.AppPreferences
import app.Option
import app.content.LanguageResolver
import app.db.dao.UserStore
import app.extensions.observeOnIo
import app.filterSome
import app.state.AppState
import app.state.Holder
import app.state.Language
import app.store.Store
import app.subscribeOnNewThread
import app.toOption
import de.raldarel.android.db.entity.User
import de.raldarel.android.db.entity.language
import de.raldarel.android.redux.action.LanguageAction

/**
 * Keeps the language of the user, the shared prefs and the state in sync.
 *
 * On start
 * 1. Resolve the language
 * 2. Update user's language in db
 * 3. Dispatch to state if it differs from the current language
 *
 * On each change to user's language
 * 1. Save it to SharedPreferences
 * 2. Dispatch to state if it differs from the current language
 *
 * On each change to state's requested language
 * 1. Update user's language in db
 */
class UserLanguageSync(
        private val userDao: UserStore,
        private val sharedPrefs: AppPreferences,
        private val languageProvider: LanguageResolver,
        private val store: Store
) : AppTask() {

    @SuppressLint("CheckResult")
    override fun run() {
        // Resolving the language reads the database, so it runs on a new thread and not the
        // caller's.
        subscribeOnNewThread {
            val language = languageProvider.getLanguage(userDao)
            updateUser(language)
            checkLanguageChanged(language)
        }

        // Skips users equal to the last one. Users without a language are dropped by filterSome.
        userDao.observeUser()
            .observeOnIo()
            .distinctUntilChanged()
            .map { user: User? -> user?.language.toOption() }
            .filterSome()
            .subscribe { language ->
                saveLanguage(language)
                // Dispatches only when the value differs from the current state. A language that
                // came from the state and was written back to the user causes no second dispatch.
                checkLanguageChanged(language)
            }

        store
            .select(LanguageStateSelector)
            .filterSome()
            .observeOnIo()
            .distinctUntilChanged()
            .subscribe { requestedLanguage -> updateUser(requestedLanguage) }
    }

    /**
     * Selects the language requested in the state.
     */
    private object LanguageStateSelector : (AppState) -> Holder<Option<Language>> {
        /**
         * Reads updates(), the requested language, not current(). Only requests are written to the
         * user.
         */
        override fun invoke(state: AppState) = state.languageState.requestedLanguage
    }

    private fun saveLanguage(language: Language) {
        // Writes only on a change, so re-emitted users cause no redundant preference writes.
        if (language != sharedPrefs.getLanguage()) {
            sharedPrefs.setLanguage(language)
        }
    }

    private fun checkLanguageChanged(language: Language) {
        // An empty current language becomes null. It then always differs, so the first resolved
        // language is always dispatched.
        val currentLanguage = store.state.languageState.appLanguage.value.getOrNull()

        if (currentLanguage != language) {
            logger.info("Language has changed from $currentLanguage to $language")
            store.dispatch(LanguageAction.UpdateLanguage(language))
        }
    }

    private fun updateUser(language: Language) {
        logger.info("Updating user with $language")
        // The user's language is stored through updateLanguageCode using its code.
        userDao.updateLanguageCode(language.code)
    }
}
