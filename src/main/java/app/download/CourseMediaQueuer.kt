/*
 * Queues the media of the user's enrolled course for download. The enrolled course id is read from
 * the user store, and each new id waits until the store reports a successful purchase transaction.
 * Every meditation of that course is then expanded into audio and video Media entries, and each
 * entry is upserted into the media table. run builds the whole chain and subscribes to it once.
 */
package app.download

import app.db.dao.MediaDao
import app.db.dao.MeditationSingleDao
import app.db.dao.UserStore
import app.di.AppTask
import app.extensions.observeOnIo
import app.filterSome
import app.state.PurchaseState
import app.store.Store
import app.toOption
import de.raldarel.android.db.entity.Media
import de.raldarel.android.db.view.Meditation
import io.reactivex.Observable

/**
 * Watches for enrolledCourseId section state changes and adds media files
 * to the download queue.
 */
class CourseMediaQueuer(
    private val userDao: UserStore,
    private val meditationsDao: MeditationSingleDao,
    private val mediaDao: MediaDao,
    private val store: Store
) : AppTask(), MediaCreator {

    override fun run() {
        enrolledCourseIds()
            .let { resolveCourseIds(it) }
            .let { toMediaItems(it) }
            .let { enqueueMedia(it) }
            .subscribe()
    }

    /**
     * For each course id, this subscribes to the transaction status and emits the id once, on the
     * first Success status; take(1) ends that inner stream. Because this is flatMap, an earlier id
     * still waiting stays subscribed alongside a newer one.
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
     * Users without an enrolled course are dropped through toOption and filterSome.
     * distinctUntilChanged stops a repeated emission of the same course id from queuing its media
     * again.
     */
    private fun enrolledCourseIds(): Observable<String> =
        userDao
            .observeUser()
            .toObservable()
            .map { user -> user.enrolledCourseId.toOption() }
            .filterSome()
            .distinctUntilChanged()

    /**
     * Take course ID and create Media items for all meditations in it
     */
    private fun toMediaItems(courseIds: Observable<String>): Observable<Media> =
        courseIds
            .map { courseId -> meditationsDao.findByGroup(courseId) }
            .doOnNext { meditations ->
                logger.debug("Creating ${meditations.count()} media items from course")
            }
            .flatMapIterable { it }
            .map { meditation -> meditation to meditation.priority() }
            .map { (meditation, priority) ->
                listOfNotNull(createAudioMedia(meditation, priority), createVideoMedia(meditation, priority))
            }
            .flatMapIterable { it }

    /**
     * Only the course's first meditation is downloaded first: sortIndex 0 gives HOT, and any other
     * index, e.g. 3, gives MEDIUM.
     */
    private fun Meditation.priority(): Media.Priority =
        if (sortIndex == 0) Media.Priority.HOT else Media.Priority.MEDIUM

    /**
     * A true result from upsertMedia is logged as an update of an existing row, and false as a new
     * row. Mapping to Unit leaves run with nothing to do but subscribe.
     */
    private fun enqueueMedia(mediaItems: Observable<Media>): Observable<Unit> =
        mediaItems
            .doOnNext { media ->
                if (mediaDao.upsertMedia(media)) {
                    logger.debug("Updated media in queue: $media")
                } else {
                    logger.debug("Added media to queue: $media")
                }
            }
            .map { Unit }
}
