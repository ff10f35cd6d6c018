/*
 * Streams the app language from the store, skipping empty values and unchanged repeats.
 */
package app.flow2

import app.filterSome
import app.state.Language
import app.store.Store
import io.reactivex.Observable

class LanguageWatcher(
    private val store: Store
) {

    fun observeLanguage(): Observable<Language> = store
        .observeState { it.languageState.appLanguage }
        .filterSome()
        .distinctUntilChanged()

}
