/*
 * Downloads queued media one file at a time and records each outcome in the media table. At start,
 * entries left as DOWNLOADING or FAILED are reset to QUEUED once. That single emission then starts
 * the observation of the queued list through flatMap, so the reset is written before the queue is
 * first read. Each item is marked DOWNLOADING, fetched through MediaFileDownloader, and written
 * back as DOWNLOADED with its file path or as FAILED. Debug builds also log counts per status.
 */
package app.download

import android.annotation.SuppressLint
import app.Option
import app.config.BuildFlags
import app.db.dao.MediaDao
import app.di.AppTask
import app.extensions.observeOnIo
import app.flow2.AvailabilityWaiter
import app.store.Store
import de.raldarel.android.db.entity.Media
import io.reactivex.Observable

/**
 * Observes enqueued media entities (audio/video) and downloads them.
 */
class MediaDownloadController(
    private val mediaDao: MediaDao,
    private val mediaDownloader: MediaFileDownloader,
    override val store: Store
) : AppTask(), AvailabilityWaiter {

    /**
     * The chain switches to the IO scheduler before downloadMedia, so the DAO writes and download
     * calls after awaitAvailable run there.
     */
    override fun run() {
        downloadingOrFailedMedia()
            .let { queuedMediaList(it) }
            .let { awaitAvailable(it) }
            .observeOnIo()
            .let { downloadMedia(it) }
            .let { mapDownloadResults(it) }
            .let { subscribeDownloads(it) }

        observeMediaStats()
    }

    /**
     * Resets 'downloading' and 'failed' items to 'queued' so they get downloaded again.
     *
     * @return the items that were reset
     */
    private fun downloadingOrFailedMedia(): Observable<*> =
        mediaDao.observeByStatuses(Media.Status.DOWNLOADING, Media.Status.FAILED)
            .observeOnIo()
            .firstOrError()
            .doOnSuccess { failedItems ->
                logger.debug("Cleanup downloading and failed data: ${failedItems.count()} items")
                // Only the first list emitted by the DAO is used, because of firstOrError. Items
                // that fail later in this run are not reset here.
                failedItems.forEach { media ->
                    logger.debug("Updating $media")
                    mediaDao.updateMedia(
                        media.copy(
                            status = Media.Status.QUEUED
                        )
                    )
                }
            }
            .toObservable()

    /**
     * Each change to the queued set is re-sorted by priority. distinctUntilChanged drops a list
     * equal to the previous one, for example a re-emission caused by a change to rows outside the
     * queued set.
     */
    private fun queuedMediaList(scheduleEvents: Observable<*>): Observable<List<Media>> =
        scheduleEvents
            .flatMap { mediaDao.observeByStatuses(Media.Status.QUEUED).toObservable() }
            .map { it.sortByPriority() }
            .distinctUntilChanged()

    /**
     * distinct() works across the whole run, so a Media equal to one already passed, in its QUEUED
     * form, is not downloaded again until the next run. Writing the DOWNLOADING copy takes the
     * item out of the queued set, which makes the queue observer emit a shorter list. The flatMap
     * has delayErrors set to false and a maxConcurrency of 1, so files download strictly one after
     * another, and each result is paired with its DOWNLOADING copy.
     */
    private fun downloadMedia(mediaList: Observable<List<Media>>): Observable<Pair<Media, Option<String>>> =
        mediaList
            .doOnNext { queuedMediaList ->
                logger.debug("Downloading ${queuedMediaList.count()} items")
            }
            .flatMapIterable { it }
            .distinct()
            .map { it.copy(status = Media.Status.DOWNLOADING) }
            .doOnNext { queued -> mediaDao.updateMedia(queued) }
            .doOnNext { queued ->
                logger.debug("Downloading ${queued.fileUri}")
            }
            .flatMap(
                { mediaDownloader.downloadFile(url = it.fileUri, md5 = it.md5).toObservable() },
                { original, downloadResult -> original to downloadResult },
                false,
                1
            )

    /**
     * An empty Option from the downloader gives FAILED. A present path, e.g. the saved file's
     * path, gives DOWNLOADED with filePath set to that path.
     */
    private fun mapDownloadResults(downloads: Observable<Pair<Media, Option<String>>>) =
        downloads.map { (media, downloadResult) ->
            when (val downloadOption = downloadResult.getOrNull()) {
                null -> {
                    logger.error("Download failed for $media")
                    media.copy(status = Media.Status.FAILED)
                }
                else -> {
                    logger.debug("Download succeeded for $media")
                    media.copy(filePath = downloadOption, status = Media.Status.DOWNLOADED)
                }
            }
        }

    /**
     * The returned subscription is not kept by run, so nothing in this class disposes of it.
     */
    private fun subscribeDownloads(downloads: Observable<Media>) =
        downloads
            .subscribe { media ->
                mediaDao.updateMedia(media)
                logger.debug("Download finished for $media")
            }

    /**
     * Logs the number of media entries per status whenever the stored media change.
     */
    @SuppressLint("CheckResult")
    private fun observeMediaStats() {
        // The stats subscription exists only when BuildFlags.debugBuild is set, so release builds
        // never read all media for logging.
        if (BuildFlags.debugBuild) {
            mediaDao
                .observeAllMedia()
                .toObservable()
                .subscribe { downloads ->
                    val downloaded = downloads.count { it.status == Media.Status.DOWNLOADED }
                    val downloading = downloads.count { it.status == Media.Status.DOWNLOADING }
                    val queued = downloads.count { it.status == Media.Status.QUEUED }
                    val failed = downloads.count { it.status == Media.Status.FAILED }
                    logger.debug("Media stats of ${downloads.count()} items: downloaded: $downloaded | downloading: $downloading | queued: $queued | failed: $failed")
                }
        }
    }

    /**
     * The sort is stable, so items with equal priority keep the order in which the DAO returned
     * them.
     */
    private fun List<Media>.sortByPriority(): List<Media> =
        this.sortedByDescending { it.priority }
}
