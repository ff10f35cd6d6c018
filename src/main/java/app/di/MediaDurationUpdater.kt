/*
 * Fills in missing meditation durations for downloaded audio files. run observes the list of
 * DOWNLOADED AUDIO media from the database and flattens each emitted list into single items. It
 * keeps items whose stored value is set but below 1000 and drops items already seen. Each kept
 * item is measured by MediaDurationCalculator; failures become null and are skipped. Successes are
 * written back through updateFavorite, keyed by fileUri.
 */
package app.di

import android.annotation.SuppressLint
import app.content.MediaDurationCalculator
import app.db.dao.MediaDao
import app.db.dao.MeditationSingleDao
import app.filterSome
import app.toOption
import de.raldarel.android.db.entity.Media
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * Calculates and saves the durations of downloaded audio media whose stored meditation
 * duration is below one second.
 */
class MediaDurationUpdater(private val mediaDao: MediaDao,
                           private val meditationsDao: MeditationSingleDao,
                           private val mediaDurationCalculator: MediaDurationCalculator) : AppTask() {

    companion object {
        // durations are stored in ms; below this value they count as not yet calculated
        private const val UNINITIALIZED_DURATION = 1000
    }

    @SuppressLint("CheckResult")
    override fun run() {
        val media = mediaDao.observeByStatusAndType(
            Media.Status.DOWNLOADED, Media.FileType.AUDIO
        ).toObservable()

        // distinct remembers items across all list emissions for the life of the subscription. A
        // Media equal to one already handled is therefore not measured again, even if its stored
        // value is still below 1000.
        val mediaUpdates = media
            .flatMapIterable { it }
            .filter { needsDurationUpdate(it) }
            .distinct()

        calculateDurations(mediaUpdates)
            .saveDurations()
    }

    private fun Observable<Pair<Media, Int>>.saveDurations(): Disposable = this.subscribe {
        updateMeditationDuration(it)
    }

    private fun updateMeditationDuration(it: Pair<Media, Int>) {
        val (media, duration) = it

        meditationsDao.updateFavorite(media.fileUri, duration)
        logger.info("Updated duration of meditation (${media.fileUri}) with $duration ms")
    }

    private fun calculateDurations(media: Observable<Media>): Observable<Pair<Media, Int>> = media
        .map { item -> calculateDuration(item)?.let { item to it }.toOption() }
        .filterSome()

    private fun calculateDuration(media: Media): Int? {
        val mediaPath = media.filePath ?: let {
            logger.warn("Media file's status is DOWNLOADED but no filepath set for $media")
            return null
        }

        // Handler order matters: NumberFormatException is a subclass of IllegalArgumentException,
        // which is a subclass of RuntimeException, so the most specific catch must come first.
        // Each handler logs the error and returns null, so the item is dropped.
        return try {
            mediaDurationCalculator
                .calculate(mediaPath)
        } catch (e: NumberFormatException) {
            logger.error("Failed to calculate media file duration. Duration is not an integer for $media", e)
            null
        } catch (e: IllegalArgumentException) {
            logger.error("Failed to calculate media file duration. Data source couldn't be set (file path is most likely wrong or file can't be found) for $media", e)
            null
        } catch (e: RuntimeException) {
            logger.error("Failed to calculate media file duration. There is most likely something wrong with the file (e.g. empty file, no metadata) for $media", e)
            null
        }
    }

    private fun needsDurationUpdate(media: Media): Boolean {
        // The result of getSortOrder for the fileUri is compared as a duration in ms. A null
        // result means no update; for example, 0 or 999 qualify, while 1000 does not.
        val currentDuration = meditationsDao.getSortOrder(media.fileUri)

        return currentDuration != null && currentDuration < UNINITIALIZED_DURATION
    }
}
