package app.download

import app.db.dao.MediaDao
import app.db.dao.MeditationDao
import app.db.dao.UserDao
import app.di.AppTask
import app.extensions.observeOnIo
import app.filterSome
import app.model.Meditation
import app.state.PurchaseState
import app.store.Store
import app.toOptional
import de.raldarel.android.db.entity.Media
import io.reactivex.Observable

/**
 * Watches for enrolledCourseId section state changes and adds media files
 * to the download queue.
 */
class CourseMediaQueuer(
    private val userDao: UserDao,
    private val meditationsDao: MeditationDao,
    private val mediaDao: MediaDao,
    private val store: Store
) : AppTask(), MediaCreator {

    /**
     * Each enrolled course is queued only after a successful purchase transaction. Upserting keeps
     * rows that are already queued from being duplicated.
     */
    override fun run() {
        enrolledCourseIds()
            .let { resolveCourseIds(it) }
            .let { toMediaItems(it) }
            .let { enqueueMedia(it) }
            .subscribe()
    }

    /**
     * take(1) makes each course id emit once, on the first Success status. flatMap lets several
     * courses wait at the same time.
     */
    private fun resolveCourseIds(courseIds: Observable<String>): Observable<String> =
        courseIds
            .flatMap { courseId ->
                store
                    .observeState { it.purchaseState.transactionStatus }
                    .filterSome()
                    .filter { status -> status == PurchaseState.TransactionStatus.Success }
                    .take(1)
                    .map { courseId }
            }
            .observeOnIo()

    /**
     * A null enrolledCourseId is skipped. distinctUntilChanged stops unrelated user updates from
     * queuing the same course again.
     */
    private fun enrolledCourseIds(): Observable<String> =
        userDao
            .getAsFlowable()
            .toObservable()
            .map { user -> user.enrolledCourseId.toOptional() }
            .filterSome()
            .distinctUntilChanged()

    /**
     * Take course ID and create Media items for all meditations in it
     */
    private fun toMediaItems(courseIds: Observable<String>): Observable<Media> =
        courseIds
            .map { courseId -> meditationsDao.findByGroup(courseId) }
            .doOnNext { meditations ->
                log.d("Creating ${meditations.count()} media items from course")
            }
            .flatMapIterable { it }
            .map { meditation -> meditation to meditation.priority() }
            .map { (meditation, priority) ->
                listOfNotNull(createAudioMedia(meditation, priority), createVideoMedia(meditation, priority))
            }
            .flatMapIterable { it }

    /**
     * The meditation at position 0 is fetched first as HOT, and the rest get MEDIUM.
     */
    private fun Meditation.priority(): Media.Priority =
        if (position == 0) Media.Priority.HOT else Media.Priority.MEDIUM

    /**
     * upsertMedia returning true means an existing row was updated rather than a new one added.
     */
    private fun enqueueMedia(mediaItems: Observable<Media>): Observable<Unit> =
        mediaItems
            .doOnNext { media ->
                if (mediaDao.upsertMedia(media)) {
                    log.d("Updated media in queue: $media")
                } else {
                    log.d("Added media to queue: $media")
                }
            }
            .map { Unit }
}
