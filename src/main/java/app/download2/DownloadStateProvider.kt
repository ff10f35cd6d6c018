/*
 * Watches the media rows behind a list of meditations and reduces their download statuses to one
 * button appearance. observeAppearance collects checksums through the MeditationMd5Provider
 * extension and subscribes to the DAO for them. It drops repeated identical emissions and passes
 * each media list through mapToAppearance.
 */
package app.download2

import app.db.dao.MediaDao
import de.raldarel.android.db.entity.Media
import de.raldarel.android.db.view.Meditation
import io.reactivex.Flowable

class DownloadStateProvider(private val mediaDao: MediaDao) : MeditationMd5Provider {

    fun observeAppearance(
        meditations: List<Meditation>,
        isDownloadFeatureAvailable: Boolean
    ): Flowable<DownloadStateAppearance> {
        val md5s = meditations.flatMap { it.md5Keys() }
        return mediaDao.observeByMd5s(md5s)
            .distinctUntilChanged()
            .map { medias -> mapToAppearance(meditations, md5s, isDownloadFeatureAvailable, medias) }
    }

    private fun mapToAppearance(
        meditations: List<Meditation>,
        allMd5s: List<String>,
        isDownloadFeatureAvailable: Boolean,
        mediaList: List<Media>
    ): DownloadStateAppearance {
        val statuses = mediaList.map { it.status }
        val areAllMeditationsDownloadable = meditations.all { it.isUnlocked }
        val isOneOfDownloadsFailed = statuses.any { it == Media.Status.FAILED }
        val isOneOfDownloadsPending = statuses.any { it == Media.Status.QUEUED || it == Media.Status.DOWNLOADING }
        // The size check matters because a checksum with no media row yet makes this false, even
        // when every returned row is DOWNLOADED.
        val allDownloadsCompleted = statuses.size == allMd5s.size && statuses.all { it == Media.Status.DOWNLOADED }
        return when {
            // A fully downloaded set hides the button, and so does any locked meditation.
            areAllMeditationsDownloadable && allDownloadsCompleted -> DownloadStateAppearance.INVISIBLE
            areAllMeditationsDownloadable -> {
                when {
                    !isDownloadFeatureAvailable -> DownloadStateAppearance.DISABLED
                    // Failure is checked before pending, so one failed file plus one queued file
                    // shows a clickable button.
                    isOneOfDownloadsFailed -> DownloadStateAppearance.VISIBLE
                    isOneOfDownloadsPending -> DownloadStateAppearance.DOWNLOADING
                    else -> DownloadStateAppearance.VISIBLE
                }
            }
            else -> DownloadStateAppearance.INVISIBLE
        }
    }

}
