package app.meditation.playback

import app.db.dao.MediaDao
import app.db.dao.MeditationSingleDao
import app.filterSome
import app.images.ImageLoader
import app.meditation.model.Meditation
import app.state.MeditationMedia
import app.store.Store
import app.toOptional
import course.dao.CourseDao
import kb.o_2

class MeditationPlaybackSource(
    private val meditationsDao: MeditationSingleDao,
    private val mediaDao: MediaDao,
    private val coursesDao: CourseDao,
    private val imageLoader: ImageLoader,
    store: Store
) {

    /**
     * Emits each time the player state holds a meditation whose chosen media kind has a URL and a
     * locally stored file path.
     */
    val playable: o_2<MeditationToPlay>

    init {
        // isVideo comes from the stored media being Video. A meditation with no URL for that kind
        // is dropped, and one whose file isn't stored yet waits until its media row gains a
        // filePath.
        val meditationToPlay = store.observeState { it.playerState.observe() }
            .filterSome()
            .flatMap({
                // Only the first record per id is taken, so later edits to the meditation don't
                // re-emit for the same player state.
                meditationsDao.observeById(it.id)
                    .firstOrError()
                    .toObservable()
            }, { stored, meditation ->
                meditation to (stored is MeditationMedia.Video)
            })
            .map {
                (meditation, isVideo) -> val url = if (isVideo) meditation.video?.url else meditation.audio?.url
                (meditation.toPlayableItem() to isVideo) to url
            }

        // Only items whose media has already been stored locally are played
        playable = meditationToPlay
            .map { (mediaItem, url) ->
                url?.let { mediaItem to url }.toOptional()
            }
            .filterSome()
            .flatMap({ (_, url) ->
                mediaDao.findByUriAsFlow(url)
                    .map { it.filePath.toOptional() }
                    .filterSome()
                    .firstOrError()
                    .toObservable()
            }, { (mediaItem, _), filePath ->
                mediaItem to filePath
            })
            .map { (mediaItem, filePath) ->
                MeditationToPlay(mediaItem.first, mediaItem.second, filePath)
            }
    }

    /**
     * No courseId or no matching course gives an empty subtitle. A bitmap is loaded only when an
     * image is present.
     */
    fun Meditation.toPlayableItem(): MeditationMediaItem = MeditationMediaItem(title,
        courseId?.let { coursesDao.findById(it) }?.name ?: "",
        image?.let { imageLoader.loadBitmap(it.url) })

}
