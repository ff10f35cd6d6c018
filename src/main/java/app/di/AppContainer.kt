package app.di

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import app.account.AccountTracker
import app.audio.AudioFocusFactory
import app.auth.AuthService
import app.account2.CurrentUserReporter
import app.auth.FacebookLoginFlow
import app.billing.CountryCodeProvider
import app.billing.PurchaseObserver
import app.billing.PurchaseReceiptValidator
import app.billing.PurchaseRepository
import app.billing.PurchaseValidator
import app.billing.ReceiptFactory
import app.billing2.BillingClientWrapper
import app.billing2.PlayBillingRepository
import app.billing2.UuidProvider
import app.coach.action.CoachActionHandler
import app.coach.CoachInteractionSyncer
import app.coach.actions.ApiAction
import app.coach.actions.CheckAction
import app.coach.actions.ConditionAction
import app.coach.actions.LoginAction
import app.coach.actions.OpenContentAction
import app.coach.actions.ProgressAction
import app.coach.conditions.ConditionEvaluator
import app.coach.execution.ActionExecutor
import app.coach.help.HelpArticleAction
import app.coach.messages.AliasResolver
import app.coach.messages.MessageBuilder
import app.coach.messages.MessageRenderer
import app.coach.templates.TemplateParser
import app.coach.variables.VariableResolver
import app.content.ContentAccessPolicy
import app.content.ContentUnlocker
import app.content.DownloadManager
import app.content.LanguageResolver
import app.content.UserProgressRepository
import app.contenttags.ContentTagRepository
import app.contenttags.ContentTagSyncer
import app.contenttags.ContentTagUploader
import app.AppPreferences
import app.IntentHelper
import app.core.NetworkMonitor
import app.core.TimeProvider
import app.TokenStore
import app.db.AppDatabaseProvider
import app.deeplink.DeepLinkHandler
import app.download.DownloadCleaner
import app.download.DownloadStateUpdater
import app.download.MediaDownloadController
import app.download.MediaFileDownloader
import favorites.FavoritesRepository
import favorites.FavoritesSyncer
import app.help2.HelpArticleRepository
import app.help.HelpArticleSyncer
import app.http.HttpClientFactory
import app.language.LanguageChangeObserver
import app.language.LanguageUploader
import app.logging.ErrorMonitorHub
import app.logging.logger
import app.media.MediaRepository
import app.media.MediaSyncer
import app.network.ApiService
import app.network.ApiServiceProvider
import app.notification.AlarmScheduler
import app.packages.PackageRepository
import app.billing.PackageSyncer
import seldalia.SeldaLiaRepository
import seldalia.SeldaLiaSyncer
import app.meditation.playback.MeditationPlaybackSource
import meditation.playback.MeditationPlayer
import app.playback.ui.PlaybackIntents
import app.playback.ui.PlayerNotificationFactory
import app.purchases.PurchaseSyncer
import app.reachability.IntentFilterFactory
import reachability.ReachabilityObserver
import app.reminder.NotificationChannelsCreator
import app.reminder.ReminderScheduler
import app.segments.SegmentRepository
import app.segments.SegmentSyncer
import app.settings.SettingsSyncer
import app.store.AppStore
import app.sync.SyncRequests
import app.sync.SyncScheduler
import app.sync.SyncTimer
import app.syncinfo.SyncInfoFetcher
import app.topic.TopicsRepository
import app.topic.TopicsSynchronizer
import app.tracking.AdjustIdProvider
import app.tracking.AdjustIdUploader
import app.tracking.AdjustTracker
import app.tracking.AdvertisingIdUploader
import app.tracking.TrackingIdentityProvider
import app.tracking.TrackingManager
import app.tracking.TrackingPreferences
import app.tracking.properties.AppProperties
import app.tracking.properties.CoachProperties
import app.tracking.properties.ContentProperties
import app.tracking.properties.ContentTagProperties
import app.tracking.properties.FavoriteProperties
import app.tracking.properties.PurchaseProperties
import app.tracking.properties.UserActivityProperties
import app.tracking.properties.UserPropertyProvider
import analytics.tracking.AdjustEventTracker
import analytics.tracking.EventTracker
import analytics.tracking.LoggingEventTracker
import app.user.ErrorMonitorUserUpdater
import app.user.sync.DirtyUserUploader
import app.user.sync.PremiumStatusUpdater
import app.user.sync.UserSyncFromServer
import app.sync.FetchUserActivities
import app.useractivity.SessionDateProvider
import app.sync.UploadUserActivities
import app.useractivity.UserActivityRecorder
import de.raldarel.android.db.AppDB
import de.raldarel.android.db.entity.UserActivity

/**
 * Manual DI container: creates the app's services and starts them once.
 * One instance per process, obtained via [getInstance].
 */
class AppContainer private constructor(private val activity: Activity) {

    /**
     * Most services get the application context so they do not hold the activity. The activity
     * itself is kept only for IntentHelper and BillingClientWrapper.
     */
    private val context: Context = activity.applicationContext
    /**
     * The same AppStore object is passed to nearly every service below.
     */
    private val config: AppStore = AppStore

    private val preferences: AppPreferences by lazy {
        AppPreferences.getInstance(context)
    }

    private val storage: TrackingPreferences by lazy {
        TrackingPreferences(context)
    }

    private val database: AppDB by lazy {
        AppDatabaseProvider.getDatabase(context)
    }

    private val network: ApiService by lazy {
        ApiServiceProvider.getOrCreateApiService(preferences, config)
    }

    private val client: TokenStore by lazy {
        TokenStore(preferences)
    }

    private val syncEngine: DownloadManager by lazy {
        DownloadManager(context)
    }

    private val sessionRepository: AlarmScheduler by lazy {
        AlarmScheduler(context)
    }

    private val intentHelper: IntentHelper by lazy {
        IntentHelper(activity)
    }

    private val homeStateProvider: LanguageResolver by lazy {
        LanguageResolver(preferences)
    }

    private val billing: AdjustTracker by lazy {
        AdjustTracker(context, storage, appStore = config)
    }

    /**
     * Only handleIntent forces this. Building it forces facebookSdk, which reads authService, so
     * it must not be touched from an initializer above the authService line.
     */
    private val accountTracker: AccountTracker by lazy {
        AccountTracker(billing, facebookSdk, config)
    }

    /**
     * Eager properties like this one run in declaration order inside the constructor. They may use
     * the lazy properties above, since those are built on first read.
     */
    private val contentUnlocker = ContentUnlocker(
        database.packageDao(),
        database.purchaseDao(),
        database.coachStateDao(),
        config
    )

    private val errorMonitorUserUpdater = ErrorMonitorUserUpdater(database.userDao(), ErrorMonitorHub())

    /**
     * This reads authService, an eager property declared further down. If this lazy is forced from
     * any initializer above that line, it sees the field still unset (null on the JVM) despite its
     * non-null type.
     */
    private val facebookSdk: FacebookLoginFlow by lazy {
        FacebookLoginFlow(
            "YOUR_FACEBOOK_APP_ID",
            "fbYOUR_FACEBOOK_APP_ID",
            authService,
            intentHelper
        )
    }

    private val referrerReceiver: ReachabilityObserver by lazy {
        ReachabilityObserver(context, IntentFilterFactory, config)
    }

    /**
     * The billing wrapper needs the activity, not the application context. Nothing builds it until
     * the start loop in init reads this property.
     */
    private val subscriptionRepository: PurchaseRepository by lazy {
        val billingWrapper = BillingClientWrapper(activity, UuidProvider(client))
        val billingRepository = PlayBillingRepository(billingWrapper)
        PurchaseRepository(database.purchaseDao(), billingRepository, config)
    }

    /**
     * Built once, on the first read, which happens while the start set in init is assembled. The
     * graph needs authService (LoginAction, ActionExecutor) and facebookSdk, so it must not be
     * forced before the authService line has run.
     */
    private val coachActionHandler: CoachActionHandler by lazy {
        val userProgressRepository = UserProgressRepository(
            database.userDao(),
            database.packageDao(),
            database.userActivityDao(),
            config
        )
        val conditionEvaluator = ConditionEvaluator(
            database.packageDao(),
            database.mediaDao(),
            database.userDao(),
            userProgressRepository,
            config
        )
        val variableResolver = VariableResolver(
            database.packageDao(),
            database.mediaDao(),
            database.userActivityDao(),
            database.userDao(),
            TimeProvider,
            TemplateParser(),
            config
        )
        val messageBuilder = MessageBuilder(
            database.packageDao(),
            database.mediaDao(),
            database.userActivityDao(),
            database.userDao(),
            database.purchaseDao(),
            variableResolver,
            preferences,
            config
        )
        val aliasResolver = AliasResolver(database.aliasDao(), database.syncInfoDao())
        val messageRenderer = MessageRenderer(messageBuilder, aliasResolver)
        // The same ConditionEvaluator instance backs the condition, progress and check actions,
        // and the UserProgressRepository is shared with ConditionAction.
        val conditionAction = ConditionAction(userProgressRepository, conditionEvaluator)
        val progressAction = ProgressAction(conditionEvaluator, config)
        val checkAction = CheckAction(conditionEvaluator)
        val openContentAction = OpenContentAction(contentUnlocker, intentHelper, config)
        val apiAction = ApiAction(network, config)
        val loginAction = LoginAction(authService, config)
        val helpArticleAction = HelpArticleAction(database.helpArticleDao(), config)
        val actionExecutor = ActionExecutor(
            authService,
            database.userDao(),
            facebookSdk,
            database.coachStateDao(),
            intentHelper,
            conditionAction,
            progressAction,
            checkAction,
            loginAction,
            apiAction,
            openContentAction,
            helpArticleAction,
            config
        )
        CoachActionHandler(
            database.coachDao(),
            database.coachConversationDao(),
            database.coachMessageDao(),
            database.coachAnswerDao(),
            database.coachStateDao(),
            database.userActivityDao(),
            messageRenderer,
            actionExecutor,
            contentUnlocker,
            appStore = config
        )
    }

    /**
     * Reading this forces coachActionHandler, so the handler is created while the start set is
     * assembled, ahead of its own entry.
     */
    private val coachActionObserver: CoachActionObserver by lazy {
        CoachActionObserver(coachActionHandler, config)
    }

    private val advertisingIdUploader: AdvertisingIdUploader by lazy {
        AdvertisingIdUploader(network, config)
    }

    private val adjustIdUploader: AdjustIdUploader by lazy {
        AdjustIdUploader(network, AdjustIdProvider(context), config)
    }

    private val dayChangeObserver: DayChangeObserver by lazy {
        DayChangeObserver(timeProvider = TimeProvider, appStore = config)
    }

    /**
     * Property providers are passed in this list order, and events trackers in the array order
     * below.
     */
    private val trackingManager: TrackingManager by lazy {
        val identityProvider = TrackingIdentityProvider(database.aliasDao(), database.syncInfoDao())
        val purchaseProperties = PurchaseProperties(database.purchaseDao(), config)
        val userActivityProperties = UserActivityProperties(
            database.userActivityDao(),
            database.packageDao(),
            database.mediaDao(),
            database.topicDao(),
            config
        )
        val coachProperties = CoachProperties(
            database.coachStateDao(),
            database.coachAnswerDao(),
            database.coachMessageDao(),
            config
        )
        val appProperties = AppProperties(config)
        val contentProperties = ContentProperties(
            database.packageDao(),
            database.mediaDao(),
            database.helpArticleDao(),
            database.segmentDao(),
            database.topicDao(),
            config
        )
        val favoriteProperties = FavoriteProperties(database.favoriteDao(), database.topicDao(), config)
        val contentTagProperties = ContentTagProperties(
            database.contentTagDao(),
            database.packageDao(),
            database.mediaDao(),
            database.topicDao()
        )
        val adjustEventTracker = AdjustEventTracker(billing, storage, config)
        val loggingEventTracker = LoggingEventTracker()
        TrackingManager(
            storage,
            database.userDao(),
            identityProvider,
            listOf<UserPropertyProvider>(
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
     * As an eager property, this forces sessionRepository, so the AlarmScheduler exists before
     * init runs.
     */
    private val reminderScheduler = ReminderScheduler(database.userDao(), sessionRepository)

    private val networkMonitor = NetworkMonitor(context)

    private val syncRequests = SyncRequests(config)

    private val syncTimer = SyncTimer(config)

    /**
     * One SyncScheduler and one SyncRequests are shared by all the content syncers below. Their
     * timing and sync-info reads therefore go through the same instances.
     */
    private val syncScheduler = SyncScheduler(syncTimer, database.syncInfoDao())

    private val userSyncFromServer = UserSyncFromServer(network, database.userDao(), config)

    private val dirtyUserUploader = DirtyUserUploader(network, database.userDao(), syncRequests, config)

    /**
     * networkMonitor is declared above, so it is already built when connectivity() is read here.
     */
    private val settingsSyncer = SettingsSyncer(
        network,
        database.settingsDao(),
        networkMonitor.connectivity(),
        syncRequests,
        syncTimer,
        config
    )

    private val syncInfoFetcher = SyncInfoFetcher(network, database.syncInfoDao(), syncRequests, config)

    private val purchaseObserver = PurchaseObserver(database.purchaseDao())

    /**
     * This is typed as Startable so it can go straight into the start set. Only start() is
     * reachable through this field.
     */
    private val purchaseValidator: Startable = PurchaseValidator(
        network,
        database.userDao(),
        database.packageDao(),
        purchaseObserver,
        syncRequests,
        config
    )

    private val purchaseReceiptValidator: Startable = PurchaseReceiptValidator(
        network,
        database.packageDao(),
        purchaseObserver,
        ReceiptFactory(database.purchaseDao(), CountryCodeProvider(context)),
        config
    )

    private val deepLinkHandler = DeepLinkHandler(contentUnlocker, intentHelper, config)

    private val appLanguageUpdater = AppLanguageUpdater(database.userDao(), preferences, homeStateProvider, config)

    /**
     * This must stay eager and be set before init runs. Lazy properties above (facebookSdk,
     * coachActionHandler) read it when first forced.
     */
    private val authService = AuthService(client, network, database.userDao(), config)

    private val sessionCleaner: Startable = SessionCleaner(
        context,
        syncEngine,
        database.userDao(),
        database.userActivityDao(),
        database.contentTagDao(),
        database.syncInfoDao(),
        database.purchaseDao(),
        database.packageDao(),
        database.downloadDao(),
        preferences,
        storage,
        sessionRepository,
        network,
        client,
        config
    )

    private val preferencesObserver = AppPreferencesObserver(preferences, config)

    private val premiumStatusUpdater = PremiumStatusUpdater(database.userDao(), database.packageDao(), config)

    private val userActivityRecorder = UserActivityRecorder(
        database.userActivityDao(),
        SessionDateProvider(TimeProvider),
        UserActivity.Factory::create,
        config
    )

    private val aliasesSynchronizer = AliasesSynchronizer(network, database.aliasDao(), config)

    private val currentUserReporter = CurrentUserReporter(client, network, config)

    private val downloadCleaner = DownloadCleaner(
        database.userDao(),
        database.packageDao(),
        database.downloadDao(),
        config
    )

    private val downloadStateUpdater = DownloadStateUpdater(database.packageDao(), database.downloadDao(), config)

    private val mediaDownloadController = MediaDownloadController(
        database.downloadDao(),
        MediaFileDownloader(HttpClientFactory.create(), syncEngine),
        config
    )

    private val meditationPlayer = MeditationPlayer(
        context,
        database.packageDao(),
        MeditationPlaybackSource(
            database.packageDao(),
            database.downloadDao(),
            database.mediaDao(),
            AudioFocusFactory.create(context),
            config
        ),
        PlayerNotificationFactory,
        PlaybackIntents,
        config
    )

    private val downloadObserver = DownloadObserver(syncEngine)

    private val downloadAccessChecker = DownloadAccessChecker(
        database.downloadDao(),
        database.packageDao(),
        ContentAccessPolicy()
    )

    private val uploadUserActivities = UploadUserActivities(network, database.userActivityDao(), config)

    private val fetchUserActivities = FetchUserActivities(preferences, network, database.userActivityDao(), config)

    private val contentTagRepository = ContentTagRepository(network, database.contentTagDao())

    private val contentTagSyncer = ContentTagSyncer(contentTagRepository, config)

    private val contentTagUploader = ContentTagUploader(contentTagRepository, config)

    private val notificationChannelsCreator =
        NotificationChannelsCreator(NotificationManagerCompat.from(context), config)

    private val languageChangeObserver = LanguageChangeObserver(appStore = config)

    private val languageUploader = LanguageUploader(network, config)

    private val coachInteractionSyncer = CoachInteractionSyncer(
        network,
        database.coachInteractionDao(),
        networkMonitor.connectivity(),
        syncRequests,
        config
    )

    private val purchaseSyncer = PurchaseSyncer(network, database.purchaseDao(), syncRequests, config)

    private val segmentSyncer = SegmentSyncer(
        SegmentRepository(network, database.segmentDao()),
        syncScheduler,
        syncRequests,
        config
    )

    private val mediaSyncer = MediaSyncer(
        MediaRepository(network, database.mediaDao()),
        syncScheduler,
        syncRequests,
        networkMonitor.connectivity(),
        config
    )

    private val topicsSynchronizer = TopicsSynchronizer(
        TopicsRepository(network, database.topicDao()),
        syncScheduler,
        syncRequests,
        config
    )

    private val seldaLiaSyncer = SeldaLiaSyncer(
        SeldaLiaRepository(network, database.partnerProgramDao()),
        syncScheduler,
        syncRequests,
        config
    )

    private val favoritesSyncer = FavoritesSyncer(
        FavoritesRepository(network, database.favoriteDao()),
        syncScheduler,
        syncRequests,
        config
    )

    private val packageSyncer = PackageSyncer(
        PackageRepository(network, database.packageDao()),
        syncScheduler,
        syncRequests,
        networkMonitor.connectivity(),
        config
    )

    private val helpArticleSyncer = HelpArticleSyncer(
        HelpArticleRepository(network, database.helpArticleDao(), networkMonitor.connectivity()),
        syncScheduler,
        config
    )

    private val intentObserver = IntentObserver(intentHelper, config)

    // Starts every long-running service once the container is built.
    init {
        // The init block runs after every property initializer above it. All eager services
        // therefore exist before anything is started.
        val log = logger(this)
        // authService is started on its own, before the set below is built. It starts ahead of
        // every other service, including the lazy ones.
        authService.start()
        // All setOf arguments are evaluated before the loop. Every lazy service listed here is
        // constructed before the first start() in the loop. setOf keeps insertion order, so
        // services start top to bottom. A service listed twice would be started only once.
        for (service in setOf<Startable>(
            errorMonitorUserUpdater,
            subscriptionRepository,
            referrerReceiver,
            coachActionObserver,
            coachActionHandler,
            purchaseSyncer,
            coachInteractionSyncer,
            syncInfoFetcher,
            purchaseValidator,
            purchaseReceiptValidator,
            userSyncFromServer,
            dirtyUserUploader,
            settingsSyncer,
            segmentSyncer,
            mediaSyncer,
            topicsSynchronizer,
            seldaLiaSyncer,
            favoritesSyncer,
            packageSyncer,
            helpArticleSyncer,
            sessionCleaner,
            appLanguageUpdater,
            deepLinkHandler,
            preferencesObserver,
            trackingManager,
            advertisingIdUploader,
            adjustIdUploader,
            notificationChannelsCreator,
            reminderScheduler,
            languageChangeObserver,
            languageUploader,
            premiumStatusUpdater,
            userActivityRecorder,
            aliasesSynchronizer,
            currentUserReporter,
            downloadCleaner,
            downloadStateUpdater,
            mediaDownloadController,
            meditationPlayer,
            downloadAccessChecker,
            uploadUserActivities,
            fetchUserActivities,
            contentTagSyncer,
            contentTagUploader,
            downloadObserver,
            dayChangeObserver,
            intentObserver
        )) {
            // A throwing start() ends the loop, leaving later services unstarted. It also aborts
            // the constructor, so getInstance never stores the instance.
            service.start()
            // Logs one line per started service, using the runtime class name rather than the
            // property name.
            log.debug("Started ${service.javaClass.simpleName}")
        }
    }

    /** Passes [intent] on; without [onHandled] an empty callback is used. */
    fun handleIntent(intent: Intent, onHandled: (() -> Unit)? = null) {
        // accountTracker always receives a non-null callback; a missing one becomes a no-op
        // lambda.
        if (onHandled != null) {
            accountTracker.handleIntent(intent, onHandled)
        } else {
            accountTracker.handleIntent(intent) {}
        }
    }

    companion object {

        /**
         * The first-check, lock, then re-check pattern keeps concurrent first callers from
         * building two containers. Only the first caller's activity is used; later calls get the
         * existing container and their argument is ignored.
         */
        fun getInstance(activity: Activity): AppContainer =
            instance ?: synchronized(this) {
                instance ?: AppContainer(activity).also { instance = it }
            }

        /**
         * The stored container keeps the first activity alive for the life of the process, through
         * `activity`, IntentHelper and the billing wrapper.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: AppContainer? = null
    }
}
