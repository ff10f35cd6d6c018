/*
 * Merges the app language with the meditation, package and coach-interaction tables into one
 * stream that re-emits the current language whenever any of them changes. Each source drops empty
 * lists and passes on only changed values. Because combineLatest waits for every source, nothing
 * is emitted until all four have produced a non-empty value.
 */
package app.content

import app.db.dao.CoachInteractionDao
import app.db.dao.MeditationSingleDao
import app.db.dao.PackageDao
import app.extensions.distinctChanges
import app.filterSome
import de.raldarel.android.db.view.Meditation
import app.state.Language
import app.store.Store
import de.raldarel.android.db.entity.CoachInteraction
import de.raldarel.android.db.entity.Package
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

class HomeStateProvider(private val meditationsDao: MeditationSingleDao,
                        private val packagesDao: PackageDao,
                        private val coachInteractionsDao: CoachInteractionDao,
                        private val store: Store) {

    private fun observeLanguage(): Observable<Language> =
        store.observeState { it.languageState.appLanguage }
            .filterSome()
            .distinctChanges(true)
            .map { it.second }

    private fun observeCoachInteractions(): Observable<List<CoachInteraction>> =
        coachInteractionsDao.observeAll()
            .filter { it.isNotEmpty() }
            .toObservable()
            .distinctChanges(true)
            .map { it.second }

    private fun extractNonEmptyNames(list: List<Meditation>) =
        list.map { it.title }.filter { it.isNotEmpty() }

    /**
     * The pair is read as previous and current list, and only non-empty titles count. Old [A, B]
     * with new [A, B] gives false, new [A] gives true, and a new list whose titles are all empty
     * gives false.
     */
    private fun hasChangedMeditations(pair: Pair<List<Meditation>, List<Meditation>>): Boolean {
        val (old, new) = pair

        val oldNames = extractNonEmptyNames(old)
        val newNames = extractNonEmptyNames(new)

        return (newNames.isNotEmpty() && oldNames != newNames)
    }

    /**
     * Unlike the other tables, meditation updates that leave the titles unchanged are dropped
     * here, so changes to other fields alone do not re-trigger the combined state.
     */
    private fun observeMeditations(): Observable<List<Meditation>> =
        meditationsDao.observeAll()
            .filter { it.isNotEmpty() }
            .toObservable()
            .distinctChanges(true)
            .filter { hasChangedMeditations(it) }
            .map { it.second }

    private fun observePackages(): Observable<List<Package>> =
        packagesDao.observeAll()
            .filter { it.isNotEmpty() }
            .distinctChanges(true)
            .map { it.second }

    // Only the language is passed on; the other streams just trigger a new emission
    private val combiner = { language: Language,
                             _: List<Meditation>,
                             _: List<Package>,
                             _: List<CoachInteraction> ->
        language
    }

    fun observeCombinedState() = Observables.combineLatest(
        observeLanguage(),
        observeMeditations(),
        observePackages(),
        observeCoachInteractions(),
        combiner
    )

}
