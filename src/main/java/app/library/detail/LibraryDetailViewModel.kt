/*
 * Drives the library detail screen. The inherited libraryItems stream selects a course or a
 * meditation. That item is observed from the database, converted to LibraryDetailData and split
 * into one observable per screen field. Each emitted item is also stored in currentItem, so the
 * command methods act on the latest item and throw IllegalStateException if nothing has been
 * emitted yet. A download state is produced only for meditations, by combining the live meditation
 * row with network reachability from the store.
 */
package app.library.detail

import app.Option
import app.action.DownloadQueueAction
import course.dao.CourseDao
import app.db.dao.FavoriteToggler
import app.db.dao.MeditationSingleDao
import app.download2.DownloadStateAppearance
import app.download2.DownloadStateProvider
import app.extensions.pairWith
import app.state.AppState
import app.state.Holder
import app.state.LibraryTab
import app.state.MediaDownloadIntent
import app.state.MeditationDestination
import app.store.Store
import app.toOption
import de.raldarel.android.db.view.Meditation
import de.raldarel.android.db.entity.Favorite
import de.raldarel.android.db.entity.Media
import de.raldarel.android.redux.action.MainNavAction
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import purchase.LockedContentNavigator
import reachability.Reachability

class LibraryDetailViewModel(
        private val meditationsDao: MeditationSingleDao,
        private val coursesDao: CourseDao,
        private val favoritesDao: FavoriteToggler,
        private val downloadStateConverter: DownloadStateProvider,
        private val libraryDetailDataConverter: LibraryDetailDataConverter,
        private val playWishRouter: LockedContentNavigator,
        private val store: Store
) : BaseLibraryDetailViewModel(meditationsDao, coursesDao, store) {


    /**
     * Holds the last emitted item so the synchronous command methods can read it through value. It
     * is filled only as a side effect of something subscribing to the streams built in init.
     */
    private val currentItem: BehaviorSubject<LibraryDetailData> = BehaviorSubject.create()

    val favorite: Observable<Boolean>
    val type: Observable<LibraryDetailData.ItemType>
    val title: Observable<String>
    val description: Observable<String>
    val speakerCardinality: Observable<LibraryDetailData.SpeakerCardinality>
    val primaryAction: Observable<PrimaryAction>
    val backgroundColor: Observable<Int>
    val brandingLogoUrl: Observable<Option<String>>

    val downloadState: Observable<DownloadStateAppearance>

    init {

        // switchMap drops the previous item's database subscription when libraryItems emits a new
        // selection, so stale rows never reach the fields. This chain is not shared, so each
        // subscription to a field below runs mapToItemSource again.
        val meditations: Observable<LibraryDetailData> = libraryItems
                .switchMap { mapToItemSource(it) }
                .doOnNext { item ->
                    currentItem.onNext(item)
                }

        val downloadStateConverterSource: Observable<Boolean> = store.select(DownloadSourceSelector)
                .map { it.isReachable() }

        // Courses are filtered out here, so downloadState emits nothing while a course is shown.
        val currentMeditation: Observable<Meditation> = meditations
                .filter { it.type == LibraryDetailData.ItemType.Meditation }
                .switchMap { meditationsDao.observeById(it.id).toObservable() }

        // Each new pair replaces the previous appearance query: first is the meditation row,
        // second is whether the network is reachable. share lets every subscriber use one upstream
        // query.
        downloadState = currentMeditation.pairWith(downloadStateConverterSource)
                .switchMap {
                    downloadStateConverter
                            .observeAppearance(listOf(it.first), it.second)
                            .toObservable()
                }.share()

        favorite = meditations.map { it.isFavorite }
        type = meditations.map { it.type }
        title = meditations.map { it.title }
        description = meditations.map { it.description }
        speakerCardinality = meditations.map { it.speakerCardinality }
        // A purchased item offers Play and any other item offers Purchase. For example, a
        // meditation with isUnlocked = false shows Purchase.
        primaryAction = meditations.map { if (it.isPurchased) PrimaryAction.Play else PrimaryAction.Purchase }
        // Items without a color are filtered out before the map, so the !! cannot throw. Such
        // items simply emit no color.
        backgroundColor = meditations.filter(::checkBackgroundColor).map { it.backgroundColor!! }
        brandingLogoUrl = meditations.map { it.brandingLogoUrl.toOption() }
    }

    fun dispatchPlayWish(): Unit {
        // Requires that at least one item has already been emitted into currentItem.
        val item = currentItem.value ?: throw IllegalStateException("Not dispatching UserPlayWish. No current item")

        // The same id is routed as a single meditation or as a course, depending on the item type.
        val destination = when (item.type) {
            LibraryDetailData.ItemType.Meditation -> MeditationDestination.SingleMeditation(item.id)
            LibraryDetailData.ItemType.Course -> MeditationDestination.Course(item.id)
        }

        val purchased = item.isPurchased
        playWishRouter.navigateToPlay(destination, purchased)
    }

    fun goBack() {
        store.dispatch(MainNavAction.GoBack)
    }

    fun requestDownload() {
        val item = currentItem.value
                ?: throw IllegalStateException("Not dispatching RequestDownload action. No current item to show")
        // Only single meditations can be queued for download. A course is logged and ignored.
        if (item.type != LibraryDetailData.ItemType.Meditation) {
            scope.info("Not dispatching RequestDownload action for $item")
            return
        }
        // The download intent is wrapped in a one-element set with LOW priority.
        val downloadIntent = MediaDownloadIntent(item.id, Media.Priority.LOW)
        store.dispatch(DownloadQueueAction.Enqueue(setOf(downloadIntent)))
    }

    fun toggleFavorite() {
        val item = currentItem.value ?: throw IllegalStateException("Not toggling favorite. No current item.")
        val contentType = toContentType(item.type)
        val itemId = item.id
        // dispatch DB operation
        Completable
                .fromAction { favoritesDao.toggleFavorite(contentType, itemId) }
                .subscribeOn(Schedulers.io())
                .subscribe()
    }

    fun showSpeakerSelection() {
        val item = currentItem.value ?: throw IllegalStateException("Not dispatching ShowSpeakerSelection. No current item.")
        // The item type picks the speaker list tab: SINGLES for meditations and COURSES for
        // courses.
        val speakerListType = toSpeakerListType(item.type)
        val actionType = MainNavAction.ShowSpeakerSelection(speakerListType, item.id)
        store.dispatch(actionType)
    }

    /**
     * Serves as the filter predicate for backgroundColor. It logs each item that has no color so
     * the dropped emissions can be traced.
     */
    private fun checkBackgroundColor(it: LibraryDetailData): Boolean {
        val colorAvailable = it.backgroundColor != null
        if (!colorAvailable) {
            scope.info("No backgroundColor in $it")
        }
        return colorAvailable
    }

    /**
     * Reads the reachability holder from the connection state. The map in init then reduces it to
     * a boolean through isReachable.
     */
    private object DownloadSourceSelector : Function1<AppState, Holder<Reachability>> {
        override fun invoke(it: AppState): Holder<Reachability> {
            return it.connectionState.reachabilityStatus
        }
    }

    /**
     * Each branch observes the item by id, so database changes to that row re-emit updated detail
     * data through the converter.
     */
    private fun mapToItemSource(it: LibraryItem): Observable<LibraryDetailData> {
        return when (it) {
            is LibraryItem.Course -> coursesDao.observeCourseView(it.courseId).map { course -> libraryDetailDataConverter.toLibraryDetailFromCourse(course) }.share()
            is LibraryItem.Meditation -> meditationsDao.observeById(it.id).toObservable().map { meditation -> libraryDetailDataConverter.toLibraryDetailFromMeditation(meditation) }.share()
        }
    }

    private fun toContentType(type: LibraryDetailData.ItemType): Favorite.ContentType {
        return when (type) {
            LibraryDetailData.ItemType.Meditation -> Favorite.ContentType.Meditation
            LibraryDetailData.ItemType.Course -> Favorite.ContentType.Course
        }
    }

    private fun toSpeakerListType(type: LibraryDetailData.ItemType): LibraryTab {
        return when (type) {
            LibraryDetailData.ItemType.Meditation -> LibraryTab.SINGLES
            LibraryDetailData.ItemType.Course -> LibraryTab.COURSES
        }
    }

    /**
     * Chosen from isPurchased, as the primaryAction stream shows.
     */
    enum class PrimaryAction {
        Purchase,
        Play
    }
}
