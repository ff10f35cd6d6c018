/*
 * Creates view models on demand and shares each one while something else still holds it.
 * getViewModel looks the class up in a concurrent map of weak references; a missing or already
 * collected entry sends it to createViewModel, which matches the exact class and wires a new
 * instance from the database's DAOs, the context, the intent helper and the one shared store, and
 * the result is cached weakly before it is returned. Because the cache holds nothing strongly, a
 * view model that no caller keeps is rebuilt, with fresh helpers, on the next request. A class
 * with no branch ends in an IllegalStateException.
 */
package app.viewmodel

import android.content.Context
import app.Clock
import app.IntentHelper
import awards.AwardsViewModel
import app.closebutton.CloseButtonStore
import app.coach.CoachViewModel
import app.color.ColorFactory
import app.content.MeditationToPlaySupplier
import drataro.DrataRoController
import app.course.CourseSessionTimer
import app.download2.DownloadStateProvider
import feedback.AppInfo
import feedback.FeedbackEmailOpener
import feedback.FeedbackPresenter
import app.help.HelpDetailViewModel
import help.HelpViewModel
import library.index.card.CourseContentCardConverter
import library.index.card.SingleContentCardConverter
import app.library.detail.LibraryDetailDataConverter
import app.library.detail.LibraryDetailViewModel
import app.library.detail.MeditationListViewModel
import app.library.filters.FilterConverter
import library.ContentTablesObserver
import library.LibraryIndex
import library.LibraryViewModel
import library.TopicProvider
import library.index.PartnerProgramCardConverter
import librarysearch.LibrarySearchViewModel
import app.filters.FilterAliasMapper
import library2.LibrarySearchHintFactory
import library.search.SearchNoResultsMapper
import librarysearch.SearchResultsMapper
import app.main.MainViewModel
import app.mainnav.MainNavController
import app.placeholder.PlaceholderReplacer
import app.placeholder.PlaceholderValueSupplier
import app.placeholder.RelativeTimeFormatter
import app.meditation.player.MeditationPlayerViewModel
import app.meditation.player.PlayerDownloadViewStateFactory
import profile.ProfileViewModel
import profilepager.ProfilePresenter
import overview.OverviewViewModel
import app.account.AccountSettingsItemFactory
import app.account.NotificationsSettingsItemFactory
import app.profile.LogOutItemFactory
import settings.EmailRowFactory
import settings.LanguageRowFactory
import settings.MeditationReminderRowFactory
import settings.SevenMinderRowFactory
import settings.UsernameRowFactory
import purchase.featured.PurchaseDataConverter
import purchase.featured.PurchaseViewModel
import app.pricing.PriceFormatter
import app.pricing.PurchaseSmallPrintLinks
import app.purchase.PurchaseViewModel as MBSRPurchaseViewModel
import app.purchase.MbsrPurchaseDataConverter
import purchase.overview.PurchaseOverviewViewModel
import purchase.LockedContentNavigator
import purchase.PurchaseRouter
import ui.speakerselection.SpeakerSelectionViewModel
import app.store.Store
import coach.timeline.TimelineViewModel
import drataro.TimelineModeController
import app.video.VideoPlayerViewModel
import de.raldarel.android.db.AppDB
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

/**
 * The constructor arguments are the only objects shared across the view models built here, and the
 * store reaches most of them.
 */
class DefaultViewModelSupplier(
    private val context: Context,
    private val db: AppDB,
    private val intentHelper: IntentHelper,
    private val store: Store
) : ViewModelSupplier {
    /**
     * Example: the first request for HelpDetailViewModel misses, builds one and caches a weak
     * reference to it; a second request while a controller still holds it returns that same
     * instance; once it has been collected, get() yields null and a new one is built. The
     * unchecked cast to T holds only because each branch returns the class it matched; otherwise a
     * ClassCastException surfaces where the caller uses the result.
     */
    override fun <T : ViewModelBase> getViewModel(cls: KClass<T>): T =
        (viewModelCache[cls]?.get() ?: createViewModel(cls).also {
            // The put replaces any earlier entry for the class, including one whose referent was
            // already collected.
            viewModelCache[cls] = WeakReference(it)
        }) as T

    /**
     * Keyed by the exact KClass requested; entries whose view model has been collected stay in the
     * map until the next creation for that class overwrites them.
     */
    private val viewModelCache =
        ConcurrentHashMap<KClass<out ViewModelBase>, WeakReference<out ViewModelBase>>()

    /**
     * when compares cls with each class literal by equality, so a subclass of a listed view model
     * does not match its parent's branch and falls to else.
     */
    private fun <T : ViewModelBase> createViewModel(cls: KClass<T>): ViewModelBase =
        when (cls) {
            // Helpers such as ColorFactory, PriceFormatter, routers and converters are constructed
            // inside each branch, so no two view models share them, and the DAOs are fetched from
            // db on every call.
            CloseButtonStore::class -> CloseButtonStore(store)
            MainNavController::class -> MainNavController(store)
            MainViewModel::class -> MainViewModel(store)
            HelpViewModel::class -> HelpViewModel(db.helpArticleDao(), store)
            HelpDetailViewModel::class -> HelpDetailViewModel(db.helpArticleDao(), store)
            // The email opener gets the user store and a new AppInfo alongside the context and
            // intent helper, while the presenter itself takes only the opener and the store.
            FeedbackPresenter::class ->
                FeedbackPresenter(FeedbackEmailOpener(context, db.userStore(), intentHelper, AppInfo()), store)
            TimelineModeController::class -> TimelineModeController(store)
            // Every settings row or header factory is built from the context alone; the view model
            // reads the user through the user store.
            ProfileViewModel::class ->
                ProfileViewModel(
                    userDao = db.userStore(),
                    nameSettingConverter = UsernameRowFactory(context),
                    emailSettingConverter = EmailRowFactory(context),
                    languageSettingConverter = LanguageRowFactory(context),
                    sevenMinderSettingConverter = SevenMinderRowFactory(context),
                    reminderSettingConverter = MeditationReminderRowFactory(context),
                    accountHeaderConverter = AccountSettingsItemFactory(context),
                    notificationsHeaderConverter = NotificationsSettingsItemFactory(context),
                    logoutButtonConverter = LogOutItemFactory(context),
                    store = store
                )
            // The profile pager's pages read the user activity DAO alone; the pager itself the store.
            AwardsViewModel::class -> AwardsViewModel(db.userActivityStore())
            OverviewViewModel::class -> OverviewViewModel(db.userActivityStore())
            ProfilePresenter::class -> ProfilePresenter(store)
            DrataRoController::class -> DrataRoController(store)
            // The play-wish router is a LockedContentNavigator over a PurchaseRouter over the
            // partner program DAO; the same chain is built as new objects inline for
            // MeditationListViewModel and through locals for LibraryDetailViewModel.
            TimelineViewModel::class -> TimelineViewModel(
                meditationsDao = db.meditationSingleDao(),
                coursesDao = db.courseDao(),
                userActivitiesDao = db.userActivityStore(),
                userDao = db.userStore(),
                clock = Clock,
                colorFactory = ColorFactory(),
                playWishRouter = LockedContentNavigator(
                    purchaseRouter = PurchaseRouter(
                        purchaseProgramDao = db.partnerProgramDao(),
                        store = store
                    ),
                    store = store
                )
            )
            // The placeholder chain nests three levels: PlaceholderReplacer takes a
            // PlaceholderValueSupplier, which takes a CourseSessionTimer as its session locked
            // state provider; the supplier and the timer each receive the store, and the same DAOs
            // are requested from db again at each level.
            CoachViewModel::class -> CoachViewModel(
                coachPhrasesDao = db.coachPhraseDao(),
                coachInteractionsDao = db.coachInteractionDao(),
                userDao = db.userStore(),
                meditationsDao = db.meditationSingleDao(),
                coursesDao = db.courseDao(),
                placeholderReplacer = PlaceholderReplacer(
                    placeholderValueSupplier = PlaceholderValueSupplier(
                        context = context,
                        userDao = db.userStore(),
                        meditationsDao = db.meditationSingleDao(),
                        coursesDao = db.courseDao(),
                        sessionLockedStateProvider = CourseSessionTimer(
                            meditationsDao = db.meditationSingleDao(),
                            coursesDao = db.courseDao(),
                            userActivitiesDao = db.userActivityStore(),
                            userDao = db.userStore(),
                            clock = Clock,
                            dateUtilsWrapper = RelativeTimeFormatter(),
                            store = store
                        ),
                        store = store
                    )
                ),
                meditationToPlaySupplier = MeditationToPlaySupplier(
                    meditationsDao = db.meditationSingleDao(),
                    userDao = db.userStore(),
                    store = store
                ),
                colorFactory = ColorFactory(),
                store = store
            )

            LibraryDetailViewModel::class -> {
                // Built first so the navigator below can wrap it; both locals exist only within
                // this branch.
                val router = PurchaseRouter(
                    purchaseProgramDao = db.partnerProgramDao(),
                    store = store
                )
                val lockedContentNavigator =
                    LockedContentNavigator(
                        purchaseRouter = router,
                        store = store
                    )
                // Download state comes from a DownloadStateProvider over the media DAO, and the
                // detail data converter gets its own ColorFactory.
                LibraryDetailViewModel(
                    meditationsDao = db.meditationSingleDao(),
                    coursesDao = db.courseDao(),
                    favoritesDao = db.favoriteToggler(),
                    downloadStateConverter = DownloadStateProvider(
                        mediaDao = db.mediaDao()
                    ),
                    libraryDetailDataConverter = LibraryDetailDataConverter(
                        meditationsDao = db.meditationSingleDao(),
                        colorFactory = ColorFactory()
                    ),
                    playWishRouter = lockedContentNavigator,
                    store = store
                )
            }
            // Takes no dependencies, so a rebuilt instance receives nothing from the db or the
            // store.
            VideoPlayerViewModel::class -> VideoPlayerViewModel()
            // The download view state factory is the only piece in this branch built from the
            // context.
            MeditationPlayerViewModel::class -> MeditationPlayerViewModel(
                meditationsDao = db.meditationSingleDao(),
                coursesDao = db.courseDao(),
                mediaDao = db.mediaDao(),
                colorFactory = ColorFactory(),
                playerDownloadViewStateConverter = PlayerDownloadViewStateFactory(context),
                store = store
            )
            (PurchaseViewModel::class) -> PurchaseViewModel(
                packagesDao = db.packageDao(),
                purchaseDataConverter = PurchaseDataConverter(
                    context,
                    PriceFormatter()
                ),
                purchaseUrlOpener = PurchaseSmallPrintLinks(
                    context,
                    intentHelper
                ),
                store = store
            )
            // MBSRPurchaseViewModel is the import alias for app.purchase.PurchaseViewModel, a
            // different class from the featured PurchaseViewModel matched just above, which is why
            // both branches can coexist; each builds its own PriceFormatter and
            // PurchaseSmallPrintLinks.
            MBSRPurchaseViewModel::class -> MBSRPurchaseViewModel(
                packagesDao = db.packageDao(),
                mbsrPurchaseDataConverter = MbsrPurchaseDataConverter(
                    context,
                    PriceFormatter()
                ),
                purchaseUrlOpener = PurchaseSmallPrintLinks(
                    context,
                    intentHelper
                ),
                store = store
            )
            // Here the PriceFormatter is passed directly as purchaseFormatter instead of being
            // wrapped in a data converter.
            PurchaseOverviewViewModel::class -> PurchaseOverviewViewModel(
                packagesDao = db.packageDao(),
                purchaseFormatter = PriceFormatter(),
                purchaseUrlOpener = PurchaseSmallPrintLinks(
                    context,
                    intentHelper
                ),
                store = store
            )
            // The media DAO is passed twice, directly and inside the DownloadStateProvider, and
            // the play-wish chain is rebuilt inline as for TimelineViewModel.
            MeditationListViewModel::class -> MeditationListViewModel(
                meditationsDao = db.meditationSingleDao(),
                coursesDao = db.courseDao(),
                userActivitiesDao = db.userActivityStore(),
                userDao = db.userStore(),
                clock = Clock,
                mediaDao = db.mediaDao(),
                downloadStateConverter = DownloadStateProvider(mediaDao = db.mediaDao()),
                playWishRouter =
                LockedContentNavigator(
                    purchaseRouter = PurchaseRouter(
                        purchaseProgramDao = db.partnerProgramDao(),
                        store = store
                    ),
                    store = store
                ),
                store = store
            )
            LibraryViewModel::class -> {
                // One ColorFactory is shared by all three card converters of this view model.
                val colorFactory = ColorFactory()
                // The single and course card converters are each handed to both TopicProvider and
                // LibraryIndex, so those two share converter instances.
                val singleContentCardConverter = SingleContentCardConverter(
                    context = context,
                    favoritesDao = db.favoriteToggler(),
                    userActivitiesDao = db.userActivityStore(),
                    colorFactory = colorFactory,
                    store = store
                )
                val courseContentCardConverter = CourseContentCardConverter(
                    meditationsDao = db.meditationSingleDao(),
                    favoritesDao = db.favoriteToggler(),
                    userActivitiesDao = db.userActivityStore(),
                    colorFactory = colorFactory,
                    store = store
                )
                val partnerProgramCardConverter = PartnerProgramCardConverter(
                    colorFactory = colorFactory,
                    store = store
                )
                // Receives all three card converters, and the partner program DAO under the name
                // seldaLiaDao.
                val topicProvider = TopicProvider(
                    topicsDao = db.topicSyncer(),
                    meditationsDao = db.meditationSingleDao(),
                    coursesDao = db.courseDao(),
                    seldaLiaDao = db.partnerProgramDao(),
                    singleContentCardConverter = singleContentCardConverter,
                    courseContentCardConverter = courseContentCardConverter,
                    partnerProgramCardConverter = partnerProgramCardConverter
                )
                // Uses only the single and course converters and is passed on as the favorites
                // topic provider.
                val libraryIndex = LibraryIndex(
                    context = context,
                    meditationsDao = db.meditationSingleDao(),
                    coursesDao = db.courseDao(),
                    singleContentCardConverter = singleContentCardConverter,
                    courseContentCardConverter = courseContentCardConverter
                )
                // ContentTablesObserver is added to the database invalidation tracker each time
                // this branch runs. That happens whenever no live view model is cached.
                LibraryViewModel(
                    userDao = db.userStore(),
                    aliasesDao = db.aliasDao(),
                    filterConverter = FilterConverter(store),
                    databaseObserver =
                    ContentTablesObserver.also(db.invalidationTracker::addObserver),
                    topLevelTopicsProvider = topicProvider,
                    favoritesTopicProvider = libraryIndex,
                    store = store
                )
            }
            // Of the search converters, only the hint factory and the no-results mapper take the
            // context.
            LibrarySearchViewModel::class -> LibrarySearchViewModel(
                aliasesDao = db.aliasDao(),
                activeFiltersConverter = FilterAliasMapper(),
                initialHintConverter = LibrarySearchHintFactory(context),
                noResultsHintConverter = SearchNoResultsMapper(context),
                searchResultsConverter = SearchResultsMapper(),
                store = store
            )
            // Needs only DAOs and the store, so no helper is built here.
            SpeakerSelectionViewModel::class -> SpeakerSelectionViewModel(
                coursesDao = db.courseDao(),
                meditationsDao = db.meditationSingleDao(),
                userDao = db.userStore(),
                store = store
            )
            else -> error("No ViewModel for $cls.")
        }
}
