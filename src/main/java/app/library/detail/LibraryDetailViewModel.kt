package app.library.detail

import app.Optional
import app.action.DownloadAction
import course.dao.CourseDao
import app.db.dao.FavoriteToggler
import app.db.dao.MeditationDao
import app.download2.DownloadStateAppearance
import app.download2.DownloadStateProvider
import app.extensions.pairWith
import app.state.AppState
import app.state.ItemEnvelope
import app.state.LibraryTab
import app.state.MediaDownloadIntent
import app.state.MeditationDestination
import app.store.Store
import app.toOptional
import content.Meditation
import de.raldarel.android.db.entity.Favorite
import de.raldarel.android.db.entity.Media
import de.raldarel.android.redux.action.MainNavAction
import kb.o_2
import purchase.LockedContentNavigator
import reachability.Reachability

class LibraryDetailViewModel(
        private val meditationsDao: MeditationDao,
        private val coursesDao: CourseDao,
        private val favoritesDao: FavoriteToggler,
        private val downloadStateConverter: DownloadStateProvider,
        private val libraryDetailDataConverter: LibraryDetailDataConverter,
        private val playWishRouter: LockedContentNavigator,
        private val store: Store
) : BaseLibraryDetailViewModel(meditationsDao, coursesDao, store) {


    private val currentItem: mc.a_2<LibraryDetailData> = mc.a_2.Q0()

    val favorite: o_2<Boolean>
    val type: o_2<LibraryDetailData.ItemType>
    val title: o_2<String>
    val description: o_2<String>
    val speakerCardinality: o_2<LibraryDetailData.SpeakerCardinality>
    val primaryAction: o_2<PrimaryAction>
    val backgroundColor: o_2<Int?>
    val brandingLogoUrl: o_2<Optional<String>>

    val downloadState: o_2<DownloadStateAppearance>

    init {

        val meditations: o_2<LibraryDetailData> = libraryItems
                .y0 { mapToItemSource(it) }
                .C { item ->
                    currentItem.e(item)
                }

        val downloadStateConverterSource: o_2<Boolean> = store.select(DownloadSourceSelector)
                .Z { it.isReachable }

        val currentMeditation: o_2<Meditation> = meditations
                .G { it.type == LibraryDetailData.ItemType.Meditation }
                .y0 { meditationsDao.observeById(it.id).a0() }

        downloadState = pairWith(currentMeditation, downloadStateConverterSource)
                .y0 {
                    downloadStateConverter
                            .observeAppearance(listOf(it.first), it.second)
                            .a0()
                }.y()

        favorite = meditations.Z { it.isFavorite }
        type = meditations.Z { it.type }
        title = meditations.Z { it.title }
        description = meditations.Z { it.description }
        speakerCardinality = meditations.Z { it.speakerCardinality }
        primaryAction = meditations.Z { if (it.isPurchased) PrimaryAction.Play else PrimaryAction.Purchase }
        backgroundColor = meditations.G(::checkBackgroundColor).Z { it.backgroundColor }
        brandingLogoUrl = meditations.Z { it.brandingLogoUrl.toOptional() }
    }

    fun dispatchPlayWish(): Unit {
        val item = currentItem.S0() ?: throw IllegalStateException("Not dispatching UserPlayWish. No current item")

        val destination = when (item.type) {
            LibraryDetailData.ItemType.Meditation -> MeditationDestination.SingleMeditationDestination(item.id)
            LibraryDetailData.ItemType.Course -> MeditationDestination.CourseDestination(item.id)
        }

        val purchased = item.isPurchased
        playWishRouter.navigateToPlay(destination, purchased)
    }

    fun goBack() {
        store.dispatch(MainNavAction.GoBack)
    }

    fun requestDownload() {
        val item = currentItem.S0()
                ?: throw IllegalStateException("Not dispatching RequestDownload action. No current item to show")
        if (item.type != LibraryDetailData.ItemType.Meditation) {
            logger().i("Not dispatching RequestDownload action for $item")
            return
        }
        val downloadIntent = MediaDownloadIntent(item.id, Media.Priority.LOW)
        store.dispatch(DownloadAction.DownloadRequest(setOf(downloadIntent)))
    }

    fun toggleFavorite() {
        val item = currentItem.S0() ?: throw IllegalStateException("Not toggling favorite. No current item.")
        val contentType = toContentType(item.type)
        val itemId = item.id
        // dispatch DB operation
        kb.b_2
                .k { favoritesDao.toggle(contentType, itemId) }
                .q(lc.a_2.c())
                .n()
    }

    fun showSpeakerSelection() {
        val item = currentItem.S0() ?: throw IllegalStateException("Not dispatching ShowSpeakerSelection. No current item.")
        val speakerListType = toSpeakerListType(item.type)
        val actionType = MainNavAction.ShowSpeakerSelection(speakerListType, item.id)
        store.dispatch(actionType)
    }

    private fun checkBackgroundColor(it: LibraryDetailData): Boolean {
        val colorAvailable = it.backgroundColor != null
        if (!colorAvailable) {
            logger().i("No backgroundColor in $it")
        }
        return colorAvailable
    }

    private object DownloadSourceSelector : Function1<AppState, ItemEnvelope<Reachability>> {
        override fun invoke(it: AppState): ItemEnvelope<Reachability> {
            return it.network.reachability
        }
    }

    private fun mapToItemSource(it: LibraryItem): o_2<LibraryDetailData> {
        return when (it) {
            is LibraryItem.CourseItem -> coursesDao.observeById(it.id).Z { course -> libraryDetailDataConverter.toLibraryDetailFromCourse(course) }.y()
            is LibraryItem.MeditationItem -> meditationsDao.observeById(it.id).a0().Z { meditation -> libraryDetailDataConverter.toLibraryDetailFromMeditation(meditation) }.y()
        }
    }

    private fun toContentType(type: LibraryDetailData.ItemType): Favorite.ContentType {
        return when (type) {
            LibraryDetailData.ItemType.Meditation -> Favorite.ContentType.Meditation
            LibraryDetailData.ItemType.Course -> Favorite.ContentType.Course
        }
    }

    private fun toSpeakerListType(type: LibraryDetailData.ItemType): LibraryTab {
        return when (type) {
            LibraryDetailData.ItemType.Meditation -> LibraryTab.SINGLES
            LibraryDetailData.ItemType.Course -> LibraryTab.COURSES
        }
    }

    enum class PrimaryAction {
        Purchase,
        Play
    }
}
