/*
 * Clears stored etags once at startup and again on every change of the app language held in the
 * store. run first calls removeStaleEtags, then subscribes to appLanguage, drops empty values and
 * uses distinctChanges(true) to turn the stream into pairs of previous and current language.
 * onLanguageChanged receives each pair, calls clearEtags and logs both languages.
 */
package app.di

import android.annotation.SuppressLint
import app.AppPreferences
import app.Option
import app.extensions.distinctChanges
import app.filterSome
import app.state.AppState
import app.state.Holder
import app.state.Language
import app.store.Store

/**
 * Deletes persistent etag values from shared prefs after every language change.
 */
class EtagResetter(private val sharedPrefs: AppPreferences,
                   private val store: Store) : AppTask() {

    @SuppressLint("CheckResult")
    override fun run() {
        sharedPrefs.removeStaleEtags()

        store
            .select(LanguageSelector)
            .filterSome()
            .distinctChanges(true)
            .subscribe { onLanguageChanged(it) }
    }

    private fun onLanguageChanged(languages: Pair<Language, Language>) {
        val (old, new) = languages
        sharedPrefs.clearEtags()
        logger.info("Removed persistent etags because the language changed from $old to $new.")
    }

    private object LanguageSelector : (AppState) -> Holder<Option<Language>> {
        override fun invoke(it: AppState): Holder<Option<Language>> = it.languageState.appLanguage
    }
}
