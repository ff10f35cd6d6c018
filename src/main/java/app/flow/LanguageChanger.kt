package app.flow

import android.annotation.SuppressLint
import app.IntentHelper
import app.content.HomeStateProvider
import app.logging.logger
import app.state.Language
import app.store.Store
import de.raldarel.android.redux.action.LanguageAction
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

/**
 * Helper class to change language.
 *
 *
 * When the language is changed, the app is restarted.
 */
class LanguageChanger(
    private val languageChangeHelper: HomeStateProvider,
    private val intentHelper: IntentHelper,
    private val store: Store
) {
    private val logger = logger()

    /**
     * Requests the new language and restarts the app once its data is ready.
     */
    @SuppressLint("CheckResult")
    private fun restartAfterLanguageChange(language: Language, onComplete: () -> Unit) {
        logger.debug("Waiting until data in language $language is ready to restart MainActivity")

        // Wait until data in the new language is ready
        val whenLanguageIsReady: Observable<Language> = languageChangeHelper.observeCombinedState()
            .take(1)
            .timeout(30, TimeUnit.SECONDS)

        // onComplete is called only on error. On success MainActivity is restarted and onComplete
        // is not called.
        whenLanguageIsReady.subscribeBy(
            onError = { error: Throwable ->
                logger.warn("Not restarting MainActivity", error)
                onComplete()
            },
            onNext = { restarted ->
                logger.debug("Restarting MainActivity because the app's language has changed to $restarted")
                intentHelper.restartMainActivity()
            }
        )
        // Requested once the wait above has the current language: a change that ended before it
        // subscribed would never be seen, and the app would not restart.
        store.dispatch(LanguageAction.RequestLanguage(language))
    }

    /**
     * Sets the new language and restarts the app if the app's language has changed.
     *
     * @return true if the requested language is supported.
     */
    fun changeLanguage(s: String?, onComplete: () -> Unit): Boolean {
        val requestedLanguageName: String = s ?: ""
        // Matches enum constant names case-insensitively. A null argument becomes an empty name,
        // which no constant has, so it is reported as unsupported.
        val newLanguage = Language.values().find { it.name.equals(requestedLanguageName, true) }

        // Returns true as soon as the language is requested, before the data is ready or the
        // restart happens.
        return when {
            newLanguage == null -> {
                logger.info("The requested language ($s) is not supported. Not requesting language update.")
                false
            }
            else -> {
                restartAfterLanguageChange(newLanguage, onComplete)
                true
            }
        }
    }

    companion object
}
