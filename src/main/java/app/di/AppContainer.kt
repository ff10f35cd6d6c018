/*
 * Builds one shared graph of the app's services by hand and starts the long-running ones when the
 * graph is created. Eager properties and the init block run in declaration order, while lazy
 * properties are built on their first read and then reused, so several services share one
 * database, API service, token store, alarm scheduler and download manager. Construction first
 * runs the auth service and hands every push type to the push services. It then assembles a set of
 * startable services, which forces the remaining lazy graphs, and runs each one in the listed
 * order. Callers reach the single instance through getInstance and pass intents in through
 * handleIntent.
 */
package app.di

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import analytics.tracking.AdjustEventTracker
import analytics.tracking.EventTracker
import analytics.tracking.LoggingEventTracker
import api.ApiClient
import app.AppPreferences
import app.Clock
import app.IntentHelper
import app.ScreenDensityProvider
import app.TokenStore
import app.account.AccountTracker
import app.account2.CurrentUserReporter
import app.auth.AuthService
import app.auth.FacebookLoginFlow
import app.auth.TokenRefresher
import app.coach.action.CoachActionHandler
import app.coach.filter.AbCampaignSegmentSupplier
import app.coach.filter.CoachFilterMatcher
import app.coach.filter.CoachFilterValueSupplier
import app.coach2.CoachPresenter
import app.content.MeditationToPlaySupplier
import app.course.CourseSessionTimer
import app.flow.CoreContentUnlocker
import app.flow.CourseEnroller
import app.flow.LanguageChanger
import app.flow.NextMeditationPlayer
import app.flow.PasswordResetter
import app.flow.UserWishPlayer
import app.placeholder.RelativeTimeFormatter
import meditation.playback.MeditationPlayer
import purchase.PurchaseRouter
import app.billing.CountryCodeProvider
import app.billing.PackageSyncer
import app.billing.PurchaseFlowHandler
import app.billing.PurchaseReceiptValidator
import app.billing.ReceiptFactory
import app.billing2.BillingClientWrapper
import app.billing2.PlayBillingRepository
import app.billing2.UuidProvider
import app.content.DownloadManager
import app.content.HomeStateProvider
import app.content.LanguageResolver
import app.content.MediaDurationCalculator
import app.db.AppDatabaseProvider
import app.download.CourseMediaQueuer
import app.download.MediaDownloadController
import app.download.MediaFileDownloader
import app.download.MediaIntentQueuer
import app.flow2.ContentRequestProvider
import app.flow2.LanguageWatcher
import app.images.ImageLoaders
import app.logging.ErrorMonitorHub
import app.logging.logger
import app.media.UriFactory
import app.meditation.playback.MeditationPlaybackService
import app.meditation.playback.MeditationPlaybackSource
import app.network.ApiService
import app.network.ApiServiceProvider
import app.notification.AlarmScheduler
import app.purchase2.AliasMovesObservable
import app.purchase2.CoachInteractionEvents
import app.purchase2.FavoriteEvents
import app.purchase2.FavoriteItemsObservable
import app.purchase2.InteractionIndexProvider
import app.purchase2.MeditationEventsObservable
import app.purchase2.PackageStateProvider
import app.purchase2.StateProvider
import app.reminder.NotificationStatusUpdater
import app.reminder.ReminderScheduler
import app.services.PushServices
import app.state.PushType
import app.store.AppStore
import app.sync.FetchUserActivities
import app.sync.MeditationActivityTracker
import app.sync.PlaybackDurationCalculator
import app.sync.UploadUserActivities
import app.tracking.AdjustIdUploader
import app.tracking.AdjustTracker
import app.tracking.AdvertisingIdUploader
import app.tracking.EnvironmentRepository
import app.tracking.GooglePlayAdidProvider
import app.tracking.PushTokenUploader
import app.tracking.TrackingManager
import app.tracking.TrackingPreferences
import app.tracking.UserEvent
import app.user.sync.DirtyUserUploader
import app.user.sync.MeditationProgressTracker
import app.util.BundleFactory
import de.raldarel.android.db.AppDB
import de.raldarel.android.db.entity.UserActivity
import favorites.FavoritesFetcher
import favorites.FavoritesRepository
import favorites.FavoritesSyncer
import language.LanguageChangeRestarter
import seldalia.SeldaLiaRepository
import seldalia.SeldaLiaSyncer

/**
 * Manual DI container: creates the app's services and starts them once.
 * One instance per process, obtained via [getInstance].
 */
class AppContainer private constructor(private val activity: Activity) {

    /**
     * The application context serves the services that only need a Context, whereas the activity
     * itself is kept for IntentHelper and the billing client wrapper.
     */
    private val context: Context = activity.applicationContext
    private val config: AppStore = AppStore

    /**
     * Each lazy property below is built on its first read and the same object is returned
     * afterwards, so every consumer in this container shares one instance.
     */
    private val preferences: AppPreferences by lazy {
        AppPreferences.getInstance(context)
    }

    private val storage: TrackingPreferences by lazy {
        TrackingPreferences(context)
    }

    /**
     * The first eager initializer that reads this is errorMonitorUserUpdater, so the database is
     * opened while the container is being constructed.
     */
    private val database: AppDB by lazy {
        AppDatabaseProvider.getDatabase(context)
    }

    /**
     * Shared by all the uploaders, syncers and validators below; it is built from the preferences
     * and the store.
     */
    private val network: ApiService by lazy {
        ApiServiceProvider.getOrCreateApiService(preferences, config)
    }

    /**
     * The one TokenStore instance is shared by authService, the billing UuidProvider,
     * sessionCleaner and TokenRefresher.
     */
    private val client: TokenStore by lazy {
        TokenStore(preferences)
    }

    /**
     * The same DownloadManager goes to sessionCleaner, MediaFileDownloader and FileCleanupTask.
     */
    private val syncEngine: DownloadManager by lazy {
        DownloadManager(context)
    }

    /**
     * This AlarmScheduler is shared by reminderScheduler and sessionCleaner.
     */
    private val sessionRepository: AlarmScheduler by lazy {
        AlarmScheduler(context)
    }

    private val intentHelper: IntentHelper by lazy {
        IntentHelper(activity)
    }

    private val homeStateProvider: LanguageResolver by lazy {
        LanguageResolver(preferences)
    }

    /**
     * The same AdjustTracker instance feeds both accountTracker and the AdjustEventTracker inside
     * trackingManager.
     */
    private val billing: AdjustTracker by lazy {
        AdjustTracker(context, storage, store = config)
    }

    /**
     * Built only when handleIntent first runs; building it also forces facebookSdk, which in turn
     * needs authService to be initialized already.
     */
    private val accountTracker: AccountTracker by lazy {
        AccountTracker(billing, facebookSdk, config)
    }

    /**
     * Eager, so it is created during construction and touches the database right away; it is
     * started from the set in init.
     */
    private val errorMonitorUserUpdater = CurrentUserReporter(database.userStore(), ErrorMonitorHub())

    private val facebookSdk: FacebookLoginFlow by lazy {
        FacebookLoginFlow(
            "YOUR_FACEBOOK_APP_ID",
            "fbYOUR_FACEBOOK_APP_ID",
            authService,
            intentHelper
        )
    }

    /**
     * The content, user, segment, payment and coach syncs, the language sync and the
     * reachability observer, as the silent pushes start them when no activity runs.
     */
    private val pushServices = PushServices(context, config)

    /**
     * The billing wrapper gets the activity rather than the application context, and because init
     * reads this property, that is the activity passed to the first getInstance call.
     */
    private val subscriptionRepository: PurchaseFlowHandler by lazy {
        val billingWrapper = BillingClientWrapper(activity, UuidProvider(client))
        val billingRepository = PlayBillingRepository(billingWrapper, config)
        PurchaseFlowHandler(database.packageDao(), billingRepository, config)
    }

    /**
     * The single HomeStateProvider is shared by LanguageChanger, CoachPresenter and
     * LanguageChangeRestarter.
     */
    private val homeState: HomeStateProvider by lazy {
        HomeStateProvider(database.meditationSingleDao(), database.packageDao(), database.coachInteractionDao(), config)
    }

    /**
     * Built once, on the first read, which happens while the start set in init is assembled. The
     * graph needs authService and facebookSdk, so it must not be forced before the authService line
     * has run.
     */
    private val coachActionHandler: CoachActionHandler by lazy {
        // One supplier feeds both NextMeditationPlayer and the MeditationPlayer below, so both
        // resolve the next meditation the same way.
        val meditationToPlaySupplier = MeditationToPlaySupplier(database.meditationSingleDao(), database.userStore(), config)
        // This local shadows the container's meditationPlayer property inside the block;
        // NextMeditationPlayer, UserWishPlayer and CourseEnroller all share this MeditationPlayer
        // instance.
        val meditationPlayer = MeditationPlayer(
            database.meditationSingleDao(),
            database.courseDao(),
            database.userStore(),
            meditationToPlaySupplier,
            config
        )
        CoachActionHandler(
            authService,
            database.userStore(),
            facebookSdk,
            database.coachInteractionDao(),
            intentHelper,
            NextMeditationPlayer(meditationToPlaySupplier, meditationPlayer),
            UserWishPlayer(meditationPlayer, config),
            CourseEnroller(meditationPlayer),
            PasswordResetter(authService, config),
            CoreContentUnlocker(network, config),
            LanguageChanger(homeState, intentHelper, config),
            PurchaseRouter(database.partnerProgramDao(), config),
            config
        )
    }

    /**
     * Reading this forces coachActionHandler and homeState, because both are passed to the
     * presenter; init reads it twice, once directly and once for SectionNavigator, but it is built
     * only once.
     */
    private val coachActionObserver: CoachPresenter by lazy {
        // The timer is handed to the filter value supplier, so filter conditions can use course
        // session timing.
        val courseSessionTimer = CourseSessionTimer(
            database.meditationSingleDao(),
            database.courseDao(),
            database.userActivityStore(),
            database.userStore(),
            Clock,
            RelativeTimeFormatter(),
            config
        )
        // Filters are matched against values drawn from the user's content and activity data and
        // against A/B campaign segments, and the presenter then uses the result.
        val conditionEvaluator = CoachFilterMatcher(
            CoachFilterValueSupplier(
                database.meditationSingleDao(),
                database.courseDao(),
                database.userActivityStore(),
                database.userStore(),
                database.packageDao(),
                courseSessionTimer,
                preferences,
                config
            ),
            AbCampaignSegmentSupplier(database.campaignCache(), database.segmentStore())
        )
        CoachPresenter(
            database.coachSectionDao(),
            database.coachFilterDao(),
            database.coachOptionDao(),
            database.coachPhraseDao(),
            database.coachInteractionDao(),
            database.userActivityStore(),
            conditionEvaluator,
            coachActionHandler,
            homeState,
            store = config
        )
    }

    private val advertisingIdUploader: AdvertisingIdUploader by lazy {
        AdvertisingIdUploader(network, GooglePlayAdidProvider(context), config)
    }

    private val adjustIdUploader: AdjustIdUploader by lazy {
        AdjustIdUploader(network, config)
    }

    private val pushTokenUploader: PushTokenUploader by lazy {
        PushTokenUploader(network, config)
    }

    /**
     * Combines an identity provider, seven state providers and two event trackers into one
     * manager; all of these are built on the first read, which happens while the start set in init
     * is assembled.
     */
    private val trackingManager: TrackingManager by lazy {
        val identityProvider = EnvironmentRepository(database.campaignCache(), database.segmentStore())
        val purchaseProperties = PackageStateProvider(database.packageDao(), config)
        val userActivityProperties = MeditationEventsObservable(
            database.userActivityStore(),
            database.meditationSingleDao(),
            database.courseDao(),
            database.tagStore(),
            config
        )
        val coachProperties = CoachInteractionEvents(
            database.coachInteractionDao(),
            database.coachPhraseDao(),
            database.coachOptionDao(),
            config
        )
        val appProperties = InteractionIndexProvider(config)
        val contentProperties = FavoriteItemsObservable(
            database.meditationSingleDao(),
            database.courseDao(),
            database.partnerProgramDao(),
            database.topicSyncer(),
            database.tagStore(),
            config
        )
        val favoriteProperties = FavoriteEvents(database.favoriteToggler(), database.meditationSingleDao(), database.courseDao(), database.tagStore())
        val contentTagProperties = AliasMovesObservable(database.aliasDao(), database.tagStore(), config)
        // Shares the container's AdjustTracker and TrackingPreferences, so Adjust events go
        // through the same tracker that accountTracker uses.
        val adjustEventTracker = AdjustEventTracker(billing, storage, config)
        val loggingEventTracker = LoggingEventTracker()
        // Every state provider in the list must emit a subtype of UserEvent, and the manager
        // receives the same storage that AdjustEventTracker writes to.
        TrackingManager(
            storage,
            database.userStore(),
            identityProvider,
            listOf<StateProvider<out UserEvent>>(
                purchaseProperties,
                userActivityProperties,
                coachProperties,
                appProperties,
                contentProperties,
                favoriteProperties,
                contentTagProperties
            ),
            arrayOf<EventTracker>(adjustEventTracker, loggingEventTracker),
            config
        )
    }

    /**
     * The properties from here down are eager, so each is built during construction in declaration
     * order, before the init block runs.
     */
    private val reminderScheduler = ReminderScheduler(database.userStore(), sessionRepository)

    private val dirtyUserUploader = DirtyUserUploader(network, database.userStore(), config)

    /**
     * Declared as Startable, so the only member the container can reach is run(), which is called
     * from init.
     */
    private val purchaseReceiptValidator: Startable = PurchaseReceiptValidator(
        network,
        database.meditationSingleDao(),
        PackageSyncer(database.packageDao()),
        ReceiptFactory(database.packageDao(), CountryCodeProvider(context)),
        config
    )

    /**
     * Must stay eager and must be declared before init, because init reads coachActionHandler
     * through coachActionObserver, and that lazy graph, like facebookSdk, dereferences
     * authService.
     */
    private val authService = AuthService(client, network, database.userStore(), config)

    /**
     * Gets the same download manager, alarm scheduler, API service and token store instances as
     * the other services, so it works on the objects they use and not on copies.
     */
    private val sessionCleaner: Startable = LogoutCleanup(
        context,
        syncEngine,
        database.userStore(),
        database.userActivityStore(),
        database.favoriteToggler(),
        database.segmentStore(),
        database.packageDao(),
        database.meditationSingleDao(),
        database.mediaDao(),
        preferences,
        storage,
        sessionRepository,
        network,
        client,
        config
    )

    private val preferencesObserver = EtagResetter(preferences, config)

    /**
     * The UserActivity.Factory::create function reference is injected so that the tracker builds
     * its activity records through that factory.
     */
    private val userActivityRecorder = MeditationActivityTracker(
        database.userActivityStore(),
        PlaybackDurationCalculator(Clock),
        UserActivity.Factory::create,
        config
    )

    /**
     * Gets its own MediaDurationCalculator instance; nothing else in the container shares it.
     */
    private val downloadStateUpdater = MediaDurationUpdater(database.mediaDao(), database.meditationSingleDao(), MediaDurationCalculator())

    /**
     * The file downloader uses a client from ApiClient.create() rather than the shared network
     * service, but it does share the container's DownloadManager.
     */
    private val mediaDownloadController = MediaDownloadController(
        database.mediaDao(),
        MediaFileDownloader(ApiClient.create(), syncEngine),
        config
    )

    /**
     * Builds the playback service around a playback source that reads meditation, media and course
     * data and loads images through the application context's loader.
     */
    private val meditationPlayer = MeditationPlaybackService(
        context,
        database.meditationSingleDao(),
        MeditationPlaybackSource(
            database.meditationSingleDao(),
            database.mediaDao(),
            database.courseDao(),
            ImageLoaders.getLoader(context),
            config
        ),
        UriFactory,
        BundleFactory,
        config
    )

    /**
     * Shares syncEngine with the downloader and with sessionCleaner.
     */
    private val downloadObserver = FileCleanupTask(syncEngine)

    /**
     * The uploader and the fetcher work on the same user activity store as userActivityRecorder.
     */
    private val uploadUserActivities = UploadUserActivities(network, database.userActivityStore(), config)

    private val fetchUserActivities = FetchUserActivities(preferences, network, database.userActivityStore(), config)

    private val notificationChannelsCreator =
        NotificationStatusUpdater(NotificationManagerCompat.from(context), config)

    private val languageChangeObserver = LanguageChangeRestarter(homeState, intentHelper, config)

    /**
     * The screen density is read once, when the container is built, and passed to the repository
     * as a fixed value.
     */
    private val seldaLiaSyncer = SeldaLiaSyncer(
        SeldaLiaRepository(network, database.partnerProgramDao(), ScreenDensityProvider(context).getDensity()),
        ContentRequestProvider(LanguageWatcher(config), database.segmentStore()),
        config
    )

    /**
     * One repository is shared by the FavoritesFetcher and the FavoritesSyncer created in init.
     */
    private val favoritesRepository = FavoritesRepository(network, database.favoriteToggler())

    private val intentObserver = DeepLinkTask(intentHelper, config)

    // Starts every long-running service once the container is built.
    init {
        val log = logger()
        // Runs before the start set is built and outside it, so the auth service is running before
        // any service in the set is started.
        authService.run()
        // Every PushType constant is passed, in enum declaration order.
        pushServices.servicesFor(PushType.values().toList())
        // The whole set is built before the loop starts, so every inline constructor runs and
        // every lazy graph it reads is forced before any service runs. setOf keeps insertion
        // order, which makes the start order the listed order, and an entry equal to an earlier
        // one would be started only once.
        for (service in setOf<Startable>(
            errorMonitorUserUpdater,
            subscriptionRepository,
            coachActionObserver,
            SectionNavigator(coachActionObserver, config),
            purchaseReceiptValidator,
            dirtyUserUploader,
            seldaLiaSyncer,
            FavoritesFetcher(favoritesRepository, config),
            FavoritesSyncer(favoritesRepository, config),
            sessionCleaner,
            preferencesObserver,
            trackingManager,
            advertisingIdUploader,
            adjustIdUploader,
            pushTokenUploader,
            notificationChannelsCreator,
            reminderScheduler,
            languageChangeObserver,
            userActivityRecorder,
            MeditationProgressTracker(database.userStore(), database.meditationSingleDao(), config),
            downloadStateUpdater,
            MediaIntentQueuer(database.meditationSingleDao(), database.mediaDao(), config),
            CourseMediaQueuer(database.userStore(), database.meditationSingleDao(), database.mediaDao(), config),
            mediaDownloadController,
            meditationPlayer,
            uploadUserActivities,
            fetchUserActivities,
            downloadObserver,
            AbCampaignSyncTask(network, database.campaignCache(), config),
            TokenRefresher(client, network, config),
            InactivityKillTask(clock = Clock, store = config),
            intentObserver
        )) {
            // If a run() call throws, the services after it are not started and the constructor
            // fails, so getInstance stores no instance and the next call builds a new container.
            service.run()
            // Only the runtime class's simple name is logged, so an anonymous or local class shows
            // up with an empty name.
            log.debug("Started ${service.javaClass.simpleName}")
        }
    }

    /** Passes [intent] on; without [onHandled] an empty callback is used. */
    fun handleIntent(intent: Intent, onHandled: (() -> Unit)? = null) {
        // The first call forces accountTracker, and through it facebookSdk; the AdjustTracker they
        // use already exists, because trackingManager built it in init.
        if (onHandled != null) {
            accountTracker.handleIntent(intent, onHandled)
        } else {
            accountTracker.handleIntent(intent) {}
        }
    }

    companion object {

        /**
         * Double-checked: if an instance exists, it is returned without locking. Otherwise the
         * second check inside synchronized stops two threads from both constructing a container.
         * Any activity passed after the first call is ignored.
         */
        fun getInstance(activity: Activity): AppContainer =
            instance ?: synchronized(this) {
                // The instance is assigned only after the constructor, including every service
                // start in init, has finished without throwing.
                instance ?: AppContainer(activity).also { instance = it }
            }

        /**
         * The lint warning is suppressed because this static field keeps the container, and with
         * it the first activity passed in, for the life of the process.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: AppContainer? = null
    }
}
