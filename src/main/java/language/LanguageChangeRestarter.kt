/*
 * Watches two streams once run is called: combined state from the home-state provider, and the
 * requested language selected from the store with repeats removed. Each new pair of latest values
 * goes on only if both parts of the second value are None. The first value of each passing pair is
 * then logged and triggers a restart of the main activity.
 */
package language

import android.annotation.SuppressLint
import app.Option
import app.IntentHelper
import app.None
import app.content.HomeStateProvider
import app.di.AppTask
import app.extensions.distinctChanges
import app.state.AppState
import app.state.Holder
import app.state.Language
import app.store.Store
import io.reactivex.rxkotlin.Observables

/**
 * Restarts MainActivity when the app's language changes, unless the change was triggered manually
 * through a requested language.
 */
class LanguageChangeRestarter(
    languageChangeHelper: HomeStateProvider,
    intentHelper: IntentHelper,
    store: Store,
) : AppTask() {

    private val languageHelper = languageChangeHelper
    private val intentHelper = intentHelper
    private val store = store

    @SuppressLint("CheckResult")
    override fun run() {
        val observable = languageHelper.observeCombinedState()
        val observable2 =
            store.select(LanguageSelector)
                .distinctChanges()
        // combineLatest emits nothing until both streams have emitted, and distinctUntilChanged
        // stops an identical pair from causing a second restart.
        Observables.combineLatest(observable, observable2)
            .distinctUntilChanged()
            .filter { (_, requestedLanguages) ->
                val (m, m2) = requestedLanguages
                (m is None && m2 is None).also {
                    // Logs only for pairs that are dropped.
                    if (!it) {
                        logger.info("Not restarting MainActivity, language change was manually triggered")
                    }
                }
            }
            .map { it.first }
            .subscribe {
                logger.info("Restarting MainActivity because the app's language has changed to $it")
                intentHelper.restartMainActivity()
            }
    }

    private object LanguageSelector : (AppState) -> Holder<Option<Language>> {
        override fun invoke(it: AppState): Holder<Option<Language>> {
            return it.languageState.requestedLanguage
        }
    }
}
