/*
 * Turns the meditation marked as playing in the store into an ItemToPlay carrying display data, a
 * video flag and a local file path. The stored meditation is looked up once by id, and its video
 * or audio checksum is chosen by media type. The media table is then watched until a row with a
 * file path appears for that checksum.
 */
package app.meditation.playback

import app.db.dao.MediaDao
import app.db.dao.MeditationSingleDao
import app.filterSome
import app.images.ImageLoader
import app.state.MeditationMedia
import app.store.Store
import app.toOption
import course.dao.CourseDao
import de.raldarel.android.db.view.Meditation
import io.reactivex.Observable

class MeditationPlaybackSource(
    private val meditationsDao: MeditationSingleDao,
    private val mediaDao: MediaDao,
    private val coursesDao: CourseDao,
    private val imageLoader: ImageLoader,
    store: Store
) {

    /**
     * Emits only once a matching file path exists; switchMap drops a pending path lookup when
     * another meditation starts playing, so a late path never belongs to the previous item.
     */
    val playable: Observable<ItemToPlay>

    init {
        val meditationToPlay = store.observeState { it.playerState.playingMeditation }
            .filterSome()
            .flatMap({
                // firstOrError takes one snapshot of the row; if the query completes without
                // emitting, the error ends the playable stream.
                meditationsDao.observeById(it.id)
                    .firstOrError()
                    .toObservable()
            }, { stored, meditation ->
                meditation to (stored is MeditationMedia.Video)
            })
            .map {
                (meditation, isVideo) -> val md5 = if (isVideo) meditation.video?.checksum else meditation.audio?.checksum
                (meditation.toPlayableItem() to isVideo) to md5
            }

        // Only items whose media has already been stored locally are played
        playable = meditationToPlay
            .map { (mediaItem, md5) ->
                md5?.let { mediaItem to md5 }.toOption()
            }
            .filterSome()
            .switchMap { (mediaItem, md5) ->
                mediaDao.observeByMd5(md5)
                    .map { it.filePath.toOption() }
                    .filterSome()
                    .firstOrError()
                    .toObservable()
                    .map { filePath -> mediaItem to filePath }
            }
            .map { (mediaItem, filePath) ->
                ItemToPlay(mediaItem.first, mediaItem.second, filePath)
            }
    }

    /**
     * The course name falls back to an empty string when there is no course id or no course with
     * that id.
     */
    fun Meditation.toPlayableItem(): MeditationMediaItem = MeditationMediaItem(title,
        courseId?.let { coursesDao.findCourseById(it) }?.name ?: "",
        image?.let { imageLoader.loadBitmap(it.url) })

}
