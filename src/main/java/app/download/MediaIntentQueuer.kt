/*
 * Turns download intents held in store state into queued Media entries. Each new set of intents is
 * dispatched back to the store as a Dequeue action. Each intent's meditation is then looked up by
 * id and converted into audio and video entries carrying the intent's priority, and every entry is
 * upserted into the media table.
 */
package app.download

import android.annotation.SuppressLint
import app.action.DownloadQueueAction
import app.db.dao.MediaDao
import app.db.dao.MeditationSingleDao
import app.di.AppTask
import app.extensions.observeOnIo
import app.state.MediaDownloadIntent
import app.store.Store
import de.raldarel.android.db.entity.Media
import io.reactivex.Observable

class MediaIntentQueuer(
    private val meditationsDao: MeditationSingleDao,
    private val mediaDao: MediaDao,
    private val store: Store
) : AppTask(), MediaCreator {

    override fun run() {
        // The chain switches to the IO scheduler before the dispatch and the DAO lookups, so both
        // run there.
        observeDownloadIntents()
            .observeOnIo()
            .let { clearDownloadIntents(it) }
            .let { it.toMediaLists() }
            .let { queueMedia(it) }
    }

    /**
     * Clears the received download intents from the store.
     */
    private fun clearDownloadIntents(downloadIntents: Observable<Set<MediaDownloadIntent>>): Observable<Set<MediaDownloadIntent>> =
        downloadIntents
            .doOnNext { intents ->
                store.dispatch(DownloadQueueAction.Dequeue(intents))
            }

    /**
     * An intent whose meditation is not found adds nothing. For example, three intents, each for a
     * meditation with audio only, give a list of three entries.
     */
    private fun Observable<Set<MediaDownloadIntent>>.toMediaLists(): Observable<List<Media>> =
        map { intents ->
            intents.flatMap { intent ->
                val meditation = meditationsDao.findById(intent.meditationId)
                listOfNotNull(
                    meditation?.let { createAudioMedia(it, intent.priority) },
                    meditation?.let { createVideoMedia(it, intent.priority) }
                )
            }
        }.doOnNext { medias ->
            logger.debug("Queuing media list: $medias")
        }

    @SuppressLint("CheckResult")
    private fun queueMedia(mediaList: Observable<List<Media>>) {
        // The subscription is not stored. upsertMedia returning true is logged as an update of an
        // existing row, and false as a new row.
        mediaList
            .doOnNext { medias ->
                logger.debug("Upserting ${medias.size} media entries")
            }
            .flatMapIterable { it }
            .subscribe { media ->
                if (mediaDao.upsertMedia(media)) {
                    logger.debug("Updated media in queue: $media")
                } else {
                    logger.debug("Added media to queue: $media")
                }
            }
    }

    /**
     * distinctUntilChanged emits a set only when it differs from the previous one, so a state
     * change elsewhere does not reprocess the same intents.
     */
    private fun observeDownloadIntents(): Observable<Set<MediaDownloadIntent>> =
        store.observeState { it.mediaDownloadQueueState.downloadIntents }
            .distinctUntilChanged()
            .doOnNext { intents ->
                logger.debug("New download intent for ${intents.map { it.meditationId }}")
            }
}
