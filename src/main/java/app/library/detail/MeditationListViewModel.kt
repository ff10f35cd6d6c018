/*
 * Builds a course's meditation rows and its download-all button state from the Course items of the
 * base class. Each Course item switches to that course's meditation list. The list is cached for
 * requestDownloads and turned into CourseMeditation rows, which are rebuilt when media status
 * counts change. It is also combined with reachability to give the button appearance. Non-course
 * items are logged and dropped.
 */
package app.library.detail

import app.Clock
import app.action.DownloadQueueAction
import app.db.dao.MediaDao
import app.db.dao.MeditationSingleDao
import app.db.dao.UserActivityStore
import app.db.dao.UserStore
import app.download2.DownloadStateAppearance
import app.download2.DownloadStateProvider
import app.download2.MeditationMd5Provider
import app.state.MediaDownloadIntent
import app.store.Store
import course.dao.CourseDao
import de.raldarel.android.db.entity.Media
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.subjects.BehaviorSubject
import locking.LockedStateProvider
import de.raldarel.android.db.view.Meditation
import purchase.LockedContentNavigator
import reachability.Reachability

class MeditationListViewModel(
    override val meditationsDao: MeditationSingleDao,
    override val coursesDao: CourseDao,
    override val userActivitiesDao: UserActivityStore,
    override val userDao: UserStore,
    override val clock: Clock,
    private val mediaDao: MediaDao,
    private val downloadStateConverter: DownloadStateProvider,
    private val playWishRouter: LockedContentNavigator,
    private val store: Store
) : BaseLibraryDetailViewModel(meditationsDao, coursesDao, store),
    MeditationMd5Provider,
    LockedStateProvider {

    val courseMeditations: Observable<List<CourseMeditation>>
    val downloadButtonState: Observable<DownloadStateAppearance>

    //<editor-fold desc="Local state">
    private val meditationsSubject = BehaviorSubject.create<List<Meditation>>()

    //</editor-fold>

    init {
        // Both public streams subscribe to this chain separately, so the DAO query and the
        // doOnNext push run once per subscriber.
        val curatedMeditations = libraryItems
            .doOnNext { logUnexpectedItem(it) }
            .ofType(LibraryItem.Course::class.java)
            .switchMap { findCourseMeditations(it) }
            .distinctUntilChanged()
            .doOnNext(meditationsSubject::onNext)

        courseMeditations = curatedMeditations.switchMap { mapMeditations(it) }

        // combineLatest emits only after both a list and a reachability value exist. Any change to
        // either replaces the appearance stream.
        val downloadButtonStates = Observables.combineLatest(
            curatedMeditations,
            store.select { it.connectionState.reachabilityStatus }.map(::isReachable)
        )
            .switchMap(::downloadStateOf)

        downloadButtonState = downloadButtonStates
            .distinctUntilChanged()
    }

    fun onCourseMeditationTap(courseMeditation: CourseMeditation) {
        playWishRouter.navigateByLockedState(
            courseMeditation.lockedState,
            courseMeditation.meditationId,
            courseMeditation.courseId,
            courseMeditation.isPurchased
        )
    }

    fun requestDownloads() {
        // The value is null before any list arrives, so an early tap only logs.
        val meditations = meditationsSubject.value ?: emptyList()
        if (meditations.isEmpty()) {
            scope.info("Not dispatching RequestDownload for ${meditationsSubject.value}")
        } else {
            val intents = meditations
                .map { it.id to priorityFor(it) }
                .map { (id, priority) -> MediaDownloadIntent(id, priority) }
                .toSet()
            store.dispatch(DownloadQueueAction.Enqueue(intents))
        }
    }

    /**
     * sortIndex 0 gets HOT and every other index gets LOW. For example, indices 0, 1 and 2 give
     * HOT, LOW, LOW.
     */
    private fun priorityFor(meditation: Meditation): Media.Priority = when (meditation.sortIndex) {
        0 -> Media.Priority.HOT
        else -> Media.Priority.LOW
    }

    //<editor-fold desc="Reactive Building Blocks">
    private fun findCourseMeditations(item: LibraryItem.Course): Observable<List<Meditation>> {
        return meditationsDao
            .observeByTopic(item.courseId)
            .toObservable()
    }

    /**
     * The counts serve only as a change signal. Their value is discarded, and the same meditations
     * are rebuilt, so findByMd5s runs again and isDownloaded is recomputed whenever download
     * status counts change.
     */
    private fun mapMeditations(meditations: List<Meditation>): Observable<List<CourseMeditation>> {
        return meditations
            .flatMap { it.md5Keys() }
            .let { mediaDao.countByStatus(it) }
            .distinctUntilChanged()
            .map { buildCourseMeditations(meditations) }
    }

    private fun buildCourseMeditations(meditations: List<Meditation>): List<CourseMeditation> {
        val courseMeditations = mutableListOf<CourseMeditation>()
        meditations.forEach { meditation ->
            val courseId = meditation.courseId
            // A meditation without a courseId is skipped, so there can be fewer rows than
            // meditations.
            if (courseId == null) {
                scope.info("Ignoring invalid meditation: $meditation")
            } else {
                // isDownloaded is true only when every md5 has a media record and all of them are
                // DOWNLOADED. With 2 md5s and 1 record found, it is false. If there are no md5s
                // and the lookup returns nothing, both sizes are 0 and all() on an empty list is
                // true.
                courseMeditations.add(
                    CourseMeditation(
                        meditationId = meditation.id,
                        courseId = courseId,
                        title = meditation.title,
                        isPurchased = meditation.isUnlocked,
                        lockedState = lockedStateOf(meditation),
                        isDownloaded = meditation.md5Keys()
                            .let { md5s ->
                                mediaDao.findByMd5s(md5s)
                                    .map(Media::status)
                                    .let { statuses ->
                                        statuses.size == md5s.size &&
                                            statuses.all { it == Media.Status.DOWNLOADED }
                                    }
                            }
                    )
                )
            }
        }
        return courseMeditations
    }

    private fun logUnexpectedItem(item: LibraryItem) {
        // This only logs. The ofType after it is what drops non-course items.
        if (item !is LibraryItem.Course) {
            scope.info("Unexpected item: $item")
        }
    }

    private fun isReachable(reachability: Reachability): Boolean {
        return reachability.isReachable()
    }

    /**
     * first is the meditation list and second is the reachability flag, in the order given to
     * combineLatest.
     */
    private fun downloadStateOf(pair: Pair<List<Meditation>, Boolean>) = downloadStateConverter
        .observeAppearance(pair.first, pair.second)
        .toObservable()

    //</editor-fold>
}
