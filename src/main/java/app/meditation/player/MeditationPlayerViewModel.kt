/*
 * Exposes a meditation player screen's state as Rx streams built from the store and the DAOs, and
 * turns user actions into store dispatches. The meditation id in player state is loaded from the
 * meditation DAO, and that meditation stream feeds the title, color, course name, scrub flag and
 * media status outputs. Media status combines the meditation with whether a video part is playing,
 * picks the matching checksum and follows that media row. That status drives both the downloading
 * flag and the download view state.
 */
package app.meditation.player

import app.Option
import app.action.DownloadQueueAction
import app.action.PlaybackAction
import app.color.ColorFactory
import app.db.dao.MediaDao
import app.db.dao.MeditationSingleDao
import app.extensions.exhaustive
import app.extensions.pairWith
import app.filterSome
import app.state.MediaDownloadIntent
import app.state.MeditationPart
import app.state.MeditationMedia
import app.store.Store
import app.toOption
import app.viewmodel.ViewModelBase
import course.dao.CourseDao
import de.raldarel.android.db.entity.Media
import de.raldarel.android.db.view.Meditation
import de.raldarel.android.redux.action.MainNavAction
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

class MeditationPlayerViewModel(meditationsDao: MeditationSingleDao,
                                private val coursesDao: CourseDao,
                                private val mediaDao: MediaDao,
                                colorFactory: ColorFactory,
                                playerDownloadViewStateConverter: PlayerDownloadViewStateFactory,
                                private val store: Store) : ViewModelBase() {

  /* - INPUTS ---------------------------------------------------------- */
  private val currentMeditation = store.observeState { it.playerState.meditationId }
      .filterSome()
      .flatMap { meditationId -> loadMeditation(meditationsDao, meditationId) }

  /* - OUTPUTS --------------------------------------------------------- */
  val title = currentMeditation
      .doOnNext(this::onMeditationChanged)
      .map(::titleOf)

  /**
   * Meditations without a color id are dropped here, so the last emitted color stays in place.
   */
  val color = currentMeditation
      .map { it.color.toOption() }
      .filterSome()
      .map { colorId -> colorOf(colorFactory, colorId) }

  /**
   * Emits an empty Option when the meditation has no course id or the course lookup finds nothing.
   */
  val courseName = currentMeditation
      .map(::courseNameOf)

  val playerState = store.observeState { it.playerState.playbackState }

  /**
   * Empty progress values are skipped and repeated equal values are suppressed.
   */
  val progress = store.observeState { it.playerState.currentProgress }
      .filterSome()
      .distinctUntilChanged()

  /**
   * Emits true only when the playing media is a Video; an empty playing value emits nothing.
   */
  val videoPlaying = store.observeState { it.playerState.playingMeditation }
      .filterSome()
      .map(::isVideoPart)

  val canScrub = currentMeditation
      .map(::isScrubEnabled)

  private val mediaStatus = observeMediaStatus(currentMeditation)

  val downloading = mediaStatus
      .map(::isDownloadingStatus)

  /**
   * Status is paired with the current part, and identical pairs are suppressed so the converter
   * only runs on a real change; an empty part reaches the converter as null.
   */
  val downloadViewState = mediaStatus
      .pairWith(store.observeState { it.playerState.currentPart })
      .distinctUntilChanged()
      .map { toDownloadViewState(playerDownloadViewStateConverter, it) }
      .doOnNext(::logDownloadState)

  /* - CONFIGURATION ------------------------------------------- */
  private fun isScrubEnabled(meditation: Meditation) = meditation.canScrub
  /**
   * Only QUEUED and DOWNLOADING count as downloading; every other status maps to false.
   */
  private fun isDownloadingStatus(status: Media.Status) = status == Media.Status.QUEUED || status == Media.Status.DOWNLOADING
  private fun toDownloadViewState(
      converter: PlayerDownloadViewStateFactory,
      media: Pair<Media.Status, Option<MeditationPart>>,
  ) = converter.createViewState(media.first, media.second.getOrNull())


  /* - ACTIONS ----------------------------------------------- */
  fun navigateBack() {
    store.dispatch(PlaybackAction.Stop)
    store.dispatch(MainNavAction.GoBack)
  }

  fun seekTo(percent: Float) {
    store.dispatch(PlaybackAction.ScrubToPercent(percent))
  }

  fun pausePlayback() {
    store.dispatch(PlaybackAction.Stop)
  }

  fun showVideoPlayer() {
    store.dispatch(MainNavAction.ShowVideoPlayer)
  }

  fun resumePlayback() {
    // toAudioFocus can yield null for some playback states, in which case resume dispatches
    // nothing.
    val audioFocusAction = store.state.playerState.playbackState.value.toAudioFocus()

    if (audioFocusAction != null) {
      store.dispatch(audioFocusAction)
    }
  }

  fun handlePartNavigation() {
    // Intro jumps to the Main part, and Outro leaves the player, which also stops playback; any
    // other part, including none, is only logged.
    when (val part = store.state.playerState.currentPart.value.getOrNull()) {
      MeditationPart.Intro -> {
        store.dispatch(PlaybackAction.JumpToPart(MeditationPart.Main))
      }
      MeditationPart.Outro -> navigateBack()
      else -> {
        scope.info("Unexpected current meditation part: $part")
      }
    }.exhaustive
  }

  /* - LOGIC ------------------------------------------------ */
  private fun requestDownload(meditationId: String) {
    val intent = MediaDownloadIntent(meditationId, Media.Priority.HOT)
    store.dispatch(DownloadQueueAction.Enqueue(listOf(intent)))
  }

  // Picks the checksum of the video or the audio media, depending on what is playing
  private fun selectChecksum(input: Observable<Pair<Meditation, Boolean>>) = input
      .map { (meditation, isShowingVideo) ->
        if (isShowingVideo) {
          // A missing media entry or a null checksum becomes an empty Option and is filtered out,
          // so status keeps its previous value.
          meditation.video?.checksum
        } else {
          meditation.audio?.checksum
        }.toOption()
      }
      .filterSome()


  /**
   * switchMap drops the previous media subscription whenever a new checksum arrives, so status
   * only follows the latest media row.
   */
  private fun observeMedia(input: Observable<String>) = input.switchMap(::fetchMedia)

  private fun statusOf(media: Media) = media.status
  private fun fetchMedia(checksum: String) = mediaDao.observeByMd5(checksum).toObservable()

  private fun observeMediaStatus(input: Observable<Meditation>): Observable<Media.Status> {
    // Without distinctUntilChanged, a repeated video flag would re-emit the same pair, and the
    // media query would be resubscribed for an unchanged checksum.
    val isVideoPlaying = videoPlaying.distinctUntilChanged()

    return observeMedia(selectChecksum(Observables.combineLatest(input, isVideoPlaying)))
        .map(::statusOf)

  }

  /**
   * firstOrError takes only the first DAO emission for each id, so later database changes to that
   * meditation are not seen here, and an empty completion becomes an error.
   */
  private fun loadMeditation(meditationsDao: MeditationSingleDao, meditationId: String) =
      meditationsDao.observeById(meditationId).firstOrError().toObservable().cast(Meditation::class.java)

  private fun onMeditationChanged(meditation: Meditation) = requestDownload(meditation.id)
  private fun logDownloadState(state: PlayerDownloadViewState) = scope.debug(state.toString())

  private fun titleOf(meditation: Meditation) = meditation.title
  private fun colorOf(colorFactory: ColorFactory, colorId: String) = colorFactory.fromString(colorId)

  private fun courseNameOf(meditation: Meditation): Option<String> {
    //check if meditation has courseId filled in, otherwise it cannot be part of a course
    return if (meditation.courseId != null) {
      // The course lookup is a synchronous DAO call that runs inside the map on the courseName
      // stream.
      val course = coursesDao.findCourseById(meditation.courseId)
      course?.name
    } else {
      null
    }.toOption()
  }

  private fun isVideoPart(part: MeditationMedia) = part is MeditationMedia.Video
}
