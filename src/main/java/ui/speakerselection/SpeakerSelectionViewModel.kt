package ui.speakerselection

import app.db.dao.MeditationSingleDao
import app.db.dao.UserStore
import app.navigation.Route
import app.toOption
import app.state.LibraryTab
import app.store.Store
import app.viewmodel.ViewModelBase
import course.dao.CourseDao
import de.raldarel.android.redux.action.MainNavAction
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers

/**
 * The speakers of the content group of the item in the SpeakerSelection route. The chosen one
 * becomes the user's default speaker, which the library uses to pick among siblings.
 */
class SpeakerSelectionViewModel(
    private val coursesDao: CourseDao,
    private val meditationsDao: MeditationSingleDao,
    private val userDao: UserStore,
    private val store: Store
) : ViewModelBase() {

    data class Speaker(val name: String, val isActive: Boolean)

    val speakers: Observable<List<Speaker>> = Observables.combineLatest(
        store.select { it.mainNavState.currentPage }
            .ofType(Route.SpeakerSelection::class.java)
            .switchMap(::speakerNamesOf),
        userDao.observeUsers().map { users -> users.firstOrNull()?.defaultSpeakerName.toOption() }
    ) { names, defaultSpeaker ->
        // Without a default speaker the library shows the first speaker by name, so that one is
        // active.
        val active = defaultSpeaker.getOrNull()?.takeIf { it in names } ?: names.firstOrNull()
        names.map { Speaker(it, it == active) }
    }

    private fun speakerNamesOf(route: Route.SpeakerSelection): Observable<List<String>> =
        when (route.contentType) {
            LibraryTab.COURSES -> coursesDao.observeSpeakerNames(route.itemId)
            LibraryTab.SINGLES -> meditationsDao.observeGroupTags(route.itemId)
        }.map { it.filterNotNull() }

    fun selectSpeaker(speaker: Speaker) {
        Completable.fromAction { userDao.updateDefaultSpeakerName(speaker.name) }
            .subscribeOn(Schedulers.io())
            .subscribe()
        store.dispatch(MainNavAction.GoBack)
    }

    fun goBack() {
        store.dispatch(MainNavAction.GoBack)
    }
}
