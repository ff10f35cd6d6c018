/*
 * Builds content request parameters from the current app language and the stored segment ids, and
 * emits a new pair whenever either one changes.
 */
package app.flow2

import app.db.dao.SegmentStore
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

class ContentRequestProvider(
    private val languageWatcher: LanguageWatcher,
    private val segmentsDao: SegmentStore
) {

    /**
     * Emits nothing until both sources have produced a value.
     */
    fun observeRequestParameters(): Observable<ContentRequestParameters> = Observables.combineLatest(
        languageWatcher.observeLanguage(),
        segmentsDao
            .observeSegmentIds()
            .distinctUntilChanged()
    ) { language, ids ->
        ContentRequestParameters(language, ids)
    }

}
