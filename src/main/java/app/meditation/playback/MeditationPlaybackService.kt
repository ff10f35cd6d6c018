/*
 * Connects a MediaBrowserCompat to PlaybackAndroidService, then drives its MediaControllerCompat
 * from store state. Playable items are prepared by URI, and chosen meditations are turned into
 * audio or video media and dispatched. Playback state and scrub times are forwarded to the
 * transport controls. While the player route is shown, a one-second timer polls the controller
 * position. mediaController stays null until the connection callback runs, and durationMs is
 * written by the meditation stream and read on the timer thread.
 */
package app.meditation.playback

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import app.Option
import app.action.PlaybackAction
import app.action.PlaybackStateAction
import app.db.dao.MeditationSingleDao
import app.di.AppTask
import app.extensions.observeOnIo
import app.filterSome
import app.media.UriFactory
import app.navigation.Route
import app.state.MeditationMedia
import app.state.PlaybackState
import app.store.Store
import app.toOption
import app.util.BundleFactory
import de.raldarel.android.db.view.Meditation
import de.raldarel.android.playback.PlaybackAndroidService
import io.reactivex.Observable
import java.util.Timer
import java.util.TimerTask

class MeditationPlaybackService(
    private val context: Context,
    private val meditationsDao: MeditationSingleDao,
    private val meditationMediaItemProvider: MeditationPlaybackSource,
    private val uriFactory: UriFactory,
    private val bundleFactory: BundleFactory,

    private val store: Store
) : AppTask() {
    /**
     * Lateinit because the connection callback reads it, and run assigns it before connect is
     * called.
     */
    private lateinit var mediaBrowser: MediaBrowserCompat
    /**
     * Every transport call goes through ?., so commands issued before onConnected are dropped
     * without effect.
     */
    var mediaController: MediaControllerCompat? = null

    private var progressTimer: Timer? = null
    /**
     * -1 marks no known duration, for video or before any meditation is set; reportProgress only
     * acts when it is above 0.
     */
    private var durationMs: Int = -1

    @SuppressLint("CheckResult")
    override fun run() {
        mediaBrowser = MediaBrowserCompat(
            context,
            ComponentName(context, PlaybackAndroidService::class.java),
            object : MediaBrowserCompat.ConnectionCallback() {
                override fun onConnected() {
                    val token = mediaBrowser.sessionToken
                    logger.debug("onConnected, token: $token.")
                    mediaController = MediaControllerCompat(context, token)
                }
            },
            null
        )
        mediaBrowser.connect()

        // Items pass only while the Player or VideoPlayer route is current; each one is prepared
        // and then Resume is dispatched.
        meditationMediaItemProvider.playable
            .filterVideoPlaybackEvents()
            .playAndEmit()
            .doOnNext {
                store.dispatch(PlaybackAction.Resume)
            }
            .subscribe()

        // Meditation ids become loaded meditations, gain a video flag from route changes, and
        // become player media; short audio is dropped.
        observeMeditationIds()
            .withVideoFlag()
            .toPlayerData()
            .filterStartedPlayback()
            .subscribe {
                setPlayingMeditation(it)
            }

        store
            .select { it.playerState.playbackState }
            .observeOnIo()
            .subscribe {
                setPlaybackState(it)
            }

        // distinctUntilChanged keeps a repeated scrub value from seeking again.
        store
            .select { it.playerState.scrubToTime }
            .observeOnIo()
            .distinctUntilChanged()
            .subscribe {
                seek(it.toInt())
            }

        // Showing the player route starts the progress timer, and any other route stops it.
        store.select { it.mainNavState.currentPage }
            .map { route -> route.isMeditationPage() }
            .subscribe(::setProgressTimer)
    }

    private fun Observable<MeditationMedia>.filterStartedPlayback() = this.filter {
        it.isPastStartThreshold()
    }

    /**
     * Audio of 1,000 ms or less is dropped, so 800 is filtered out while 1,500 passes; video
     * always passes.
     */
    private fun MeditationMedia.isPastStartThreshold() = when (this) {
        is MeditationMedia.Video -> true
        is MeditationMedia.Audio -> this.duration > 1_000
    }

    /**
     * Counts paused as well, so the timer keeps reporting the position while paused.
     */
    private fun PlaybackStateCompat.isPlayingState(): Boolean = this.state == PlaybackStateCompat.STATE_PLAYING || this.state == PlaybackStateCompat.STATE_PAUSED

    private fun Observable<ItemToPlay>.playAndEmit() =
        doOnNext { playItem(it) }.map { }

    private fun playItem(playItem: ItemToPlay) {
        val (item, isVideo, path) = playItem

        logger.info("Item to play: $item, isVideo: $isVideo, file: $path")

        mediaController?.transportControls?.prepareFromUri(
            uriFactory.create(path),
            bundleFactory.create().apply {
                putParcelable("media_item", item)
                putBoolean("is_video", isVideo)
            }
        )
    }

    private fun seek(ms: Int) {
        logger.debug("seek(ms: $ms)")
        mediaController?.transportControls?.seekTo(ms.toLong())
    }

    private fun setPlaybackState(state: PlaybackState) {
        logger.debug("setPlaybackState(state: $state)")

        // Before the controller is connected, the state change is ignored.
        val controls = mediaController?.transportControls ?: return

        when (state) {
            PlaybackState.Playing -> controls.play()
            PlaybackState.Paused -> controls.pause()
            PlaybackState.Completed -> controls.stop()
            PlaybackState.Cancelled -> controls.stop()
            PlaybackState.Preparing -> controls.prepare()
        }
    }

    private fun setPlayingMeditation(meditationMedia: MeditationMedia) {
        logger.debug("Set playing meditation: $meditationMedia.")
        // Set before the dispatch so the timer compares against the new meditation's duration.
        durationMs = when (meditationMedia) {
            is MeditationMedia.Video -> -1
            is MeditationMedia.Audio -> meditationMedia.duration
        }
        store.dispatch(PlaybackStateAction.SetPlayingMeditation(meditationMedia))
    }

    private fun Observable<Pair<Meditation, Boolean>>.toPlayerData() = this
        .map { (meditation, isVideoPlayback) -> meditation.toPlayerSource(isVideoPlayback) }
        .filterSome()

    private fun Meditation.toPlayerSource(isVideoPlayback: Boolean): Option<MeditationMedia> = logger.debug("isVideoPlayback: $isVideoPlayback").let {
        if (isVideoPlayback) this.toVideoPlayerItem() else this.toAudioPlayerItem()
    }.toOption()

    private fun Route.isMeditationPage() = this is Route.Player

    private fun setProgressTimer(isMeditationPage: Boolean) {
        // The old timer is cancelled first so that two timers never run at once; each route
        // emission rebuilds it.
        progressTimer?.cancel()
        progressTimer = null

        if (isMeditationPage) {
            progressTimer = Timer().apply {
                this.scheduleAtFixedRate(object : TimerTask() {
                    override fun run() {
                        reportProgress()
                    }
                }, 0L, 1000)
            }
        }
    }

    /**
     * With durationMs 60000 and a position of 30000, SetCurrentPlaybackTime(30000) is dispatched.
     * A position of 60000 or more dispatches Stop instead. Nothing happens without a controller, a
     * positive duration, or a playing or paused state.
     */
    fun reportProgress() {
        val playbackState = mediaController?.playbackState ?: return
        val hasDuration = durationMs > 0
        val isPlayingOrPaused = playbackState.isPlayingState()

        if (isPlayingOrPaused && hasDuration) {
            val time = playbackState.position.toInt()
            if (time < durationMs) {
                logger.verbose("Progress $time ms of $durationMs ms")
                store.dispatch(PlaybackStateAction.SetCurrentPlaybackTime(time))
            } else {
                logger.verbose("Done at $time ms of $durationMs ms")
                store.dispatch(PlaybackAction.Stop)
            }
        }
    }

    private fun Observable<Meditation>.withVideoFlag() = this.flatMap { meditation ->
        // A meditation with video waits for two matching route changes, one without video for one.
        val hasVideo = meditation.video != null
        val slidesToWaitFor = if (hasVideo) 2L else 1L

        // Only Coach and VideoPlayer previous pages count. The flag is true only when the
        // meditation has video and the previous page was Coach. For a video meditation, Coach then
        // VideoPlayer emits true and then false before completing.
        store.select { it.mainNavState.previousPage }
                .filter { previousPage ->
                    previousPage is Route.Coach || previousPage is Route.VideoPlayer
                }
                .map { previousPage -> hasVideo && previousPage is Route.Coach }
                .take(slidesToWaitFor)
                .map { needsVideo -> meditation to needsVideo }
    }

    /**
     * Empty meditation ids are skipped, and each present id loads its meditation.
     */
    private fun observeMeditationIds() = store
        .select { it.playerState.meditationId }
        .filterSome()
        .flatMap(::loadMeditation)

    private fun Observable<ItemToPlay>.filterVideoPlaybackEvents() = this
        .filter {
            // Reads the current route from a state snapshot at emission time rather than
            // subscribing to route changes.
            val route = store.state.mainNavState.currentPage.value
            route is Route.Player || route is Route.VideoPlayer
        }

    /**
     * Takes only the first emitted value, and the stream errors if observeById completes without
     * one.
     */
    private fun loadMeditation(meditationId: String) = meditationsDao.observeById(meditationId)
        .firstOrError()
        .toObservable()
        .cast(Meditation::class.java)

    // Without an outro marker the outro begins at 95% of the duration.
    fun Meditation.toAudioPlayerItem(): MeditationMedia.Audio? {
        // Without audio, toPlayerSource yields an empty Option, and the meditation is filtered
        // out.
        if (this.audio == null) {
            return null
        }

        // A negative intro marker means the intro ends at 0.
        val introEnd = if (this.duration.introEndMs >= 0) {
            duration.introEndMs
        } else {
            0
        }

        val outroBegin = if (this.duration.outroStartMs >= 0) {
            duration.outroStartMs
        } else {
            (0.95 * this.duration.durationMs).toInt()
        }

        return MeditationMedia.Audio(
            id = this.id, introEnd = introEnd, outroBegin = outroBegin, duration = duration.durationMs
        )
    }

    /**
     * Yields null when the meditation has no video.
     */
    fun Meditation.toVideoPlayerItem(): MeditationMedia.Video? = if (this.video == null) {
        null
    } else {
        MeditationMedia.Video(
            id = this.id
        )
    }
}
