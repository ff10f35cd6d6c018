/*
 * Starts background jobs on demand for each kind of push message. Every job is a lazy property
 * whose initializer builds its collaborators from the shared Store, the preferences object, the
 * database and the API service, then calls run(), so each job starts at most once per PushServices
 * instance, on first access. servicesFor maps each PushType to three such properties and reads
 * them in order. Properties already read by an earlier type or call are not started again.
 */
package app.services

import android.content.Context
import app.AppPreferences
import app.ScreenDensityProvider
import app.TokenStore
import app.auth.AuthService
import app.billing.PackageSyncer
import app.billing.PurchaseValidator
import app.content.LanguageResolver
import app.courses.CourseSyncer
import app.courses.CoursesRepository
import app.db.AppDatabaseProvider
import app.di.UserLanguageSync
import app.flow2.ContentRequestProvider
import app.flow2.LanguageWatcher
import app.flow2.PushTypeObserver
import app.help2.HelpArticleRepository
import app.logging.logger
import app.network.ApiServiceProvider
import app.packages.PackageRepository
import app.segments.SegmentSync
import app.state.PushType
import app.store.Store
import app.topic.TopicsRepository
import app.topic.TopicsSynchronizer
import app.user.sync.UserSyncFromServer
import app.coach2.CoachRepository
import app.alias.AliasesRepository
import app.alias.AliasesSynchronizer
import app.contenttags.ContentTagRepository
import app.contenttags.ContentTagSyncer
import app.meditation.MeditationRepository
import app.meditation.MeditationSyncer
import reachability.IntentFilterFactory
import reachability.ReachabilityObserver
import tags.TagFetcher
import tags.TagsRepository

/**
 * Each instance keeps its own lazy properties. Two instances given the same Store each build their
 * own objects and call run() separately.
 */
@OptIn(ExperimentalStdlibApi::class)
class PushServices(context: Context, store: Store) {
    private val lifecycle = logger()

    /**
     * remoteConfig is read by the API service, TokenStore and LanguageResolver. The first of those
     * to initialize also initializes remoteConfig.
     */
    private val remoteConfig by lazy { AppPreferences.getInstance(context) }
    private val appDb by lazy { AppDatabaseProvider.getDatabase(context) }
    private val repository by lazy {
        // Built from remoteConfig and store on first access. Every job in this instance then
        // receives the same value held by this property.
        ApiServiceProvider.getOrCreateApiService ( remoteConfig, store )
    }
    private val remoteService by lazy { ScreenDensityProvider(context) }
    /**
     * preferences and storeGateway are built eagerly in the constructor, unlike the other fields.
     * The Store is wrapped as soon as PushServices exists, even if servicesFor is never called.
     */
    private val preferences = PushTypeObserver(store)
    private val storeGateway = LanguageWatcher(store)
    /**
     * One syncHelper is shared by the topic, tag, faq, alias, package and meditation jobs. Its
     * first access also wires storeGateway and the database's segmentStore into it.
     */
    private val syncHelper by lazy { ContentRequestProvider(storeGateway, appDb.segmentStore()) }

    /**
     * scheduler is listed under every PushType, so whichever type arrives first starts it.
     */
    private val scheduler by lazy { ReachabilityObserver(context, IntentFilterFactory, store).run() }
    private val syncJob by lazy {
        val tokenStore = TokenStore(remoteConfig)
        AuthService(tokenStore, repository, appDb.userStore(), store).run()
    }
    private val trackingJob by lazy {
        val languageResolver = LanguageResolver(remoteConfig)
        UserLanguageSync(
            userDao = appDb.userStore(),
            sharedPrefs = remoteConfig,
            languageProvider = languageResolver,
            store = store,
        ).run()
    }
    private val profileJob by lazy { SegmentSync(repository, appDb.segmentStore(), preferences, store).run() }
    private val mediaJob by lazy { UserSyncFromServer(repository, appDb.userStore(), preferences, store).run() }
    /**
     * appDb.packageDao() is called here for PackageSyncer and again by notificationJob, so each call site
     * gets its own result from the database.
     */
    private val courseJob by lazy { PurchaseValidator(repository, appDb.userStore(), appDb.meditationSingleDao(), PackageSyncer(appDb.packageDao()), preferences, store).run() }
    /**
     * remoteService.getDensity() is read once, when this job first starts, and that value is what the
     * job receives.
     */
    private val bookingJob by lazy { CoachRepository(repository, appDb.coachRepository(), remoteService.getDensity(), preferences, store).run() }
    /**
     * Property names do not follow the classes they start: notificationJob runs PackageRepository
     * and packageJob runs TagFetcher. Read the mapping in servicesFor by class, not by name.
     */
    private val notificationJob by lazy { PackageRepository(repository, appDb.packageDao(), preferences, store).run() }
    /**
     * Like bookingJob, this job reads the density only when it first starts. tagJob and
     * meditationJob do the same, so a later density change reaches none of them.
     */
    private val messageJob by lazy { HelpArticleRepository(repository, appDb.helpArticleDao(), remoteService.getDensity(), preferences, storeGateway, store).run() }

    private val topicJob by lazy { TopicsSynchronizer(TopicsRepository(repository, appDb.topicSyncer()), syncHelper, preferences, store).run() }
    private val tagJob by lazy { CourseSyncer(CoursesRepository(repository, appDb.courseDao()), syncHelper, preferences, remoteService.getDensity(), store).run() }
    private val faqJob by lazy { AliasesSynchronizer(AliasesRepository(repository, appDb.aliasDao()), syncHelper, preferences, store).run() }
    private val aliasJob by lazy { ContentTagSyncer(ContentTagRepository(repository, appDb.contentTagStore()), syncHelper, preferences, store).run() }
    private val packageJob by lazy { TagFetcher(TagsRepository(repository, appDb.tagStore()), syncHelper, preferences, store).run() }
    private val meditationJob by lazy {
        val meditationRepository = MeditationRepository(
            apiService = repository,
            dao = appDb.meditationSingleDao(),
        )
        MeditationSyncer(
            repository = meditationRepository,
            synchronizer = syncHelper,
            preferences = preferences,
            remoteService = remoteService.getDensity(),
            store = store,
        ).run()
    }

    /**
     * Each ensure function only reads its lazy property. The read triggers construction and run()
     * the first time and does nothing afterwards. Kotlin's lazy is synchronized by default, so
     * concurrent calls still build a job once. If an initializer throws, lazy keeps no value and
     * the next call retries it.
     */
    private fun ensureMediaJob() {
        mediaJob
    }

    private fun ensureCourseJob() {
        courseJob
    }

    private fun ensureFaqJob() {
        faqJob
    }

    private fun ensureSyncJob() {
        syncJob
    }

    private fun ensureBookingJob() {
        bookingJob
    }

    private fun ensureSchedulerJob() {
        scheduler
    }

    private fun ensureAliasJob() {
        aliasJob
    }

    private fun ensureTagJob() {
        tagJob
    }

    private fun ensureMessageJob() {
        messageJob
    }

    private fun ensureTrackingJob() {
        trackingJob
    }

    private fun ensureMeditationJob() {
        meditationJob
    }

    private fun ensureNotificationJob() {
        notificationJob
    }

    private fun ensureProfileJob() {
        profileJob
    }

    private fun ensurePackageJob() {
        packageJob
    }

    private fun ensureTopicJob() {
        topicJob
    }

    /**
     * Returns one Unit per entry of pushTypes, because each ensure function returns Unit and setOf
     * collapses the three results into a single element. Example: listOf(PushType.Segment,
     * PushType.User) yields a list of size 2. Segment starts syncJob, scheduler and profileJob.
     * User then starts only mediaJob, since the other two are already initialized. A duplicate
     * type adds another Unit but starts nothing new, and an empty list starts nothing.
     */
    fun servicesFor(pushTypes: List<PushType>): List<Unit> = buildList {
        pushTypes.forEach { pushType ->
            lifecycle.debug("Starting services for PushType.$pushType")
            // The when is an expression with no else branch, so it must cover every PushType.
            // Adding a type will not compile until a case is added here.
            val services = when (pushType) {
                // setOf evaluates its arguments left to right, so jobs start in the listed order:
                // syncJob, then scheduler, then profileJob.
                PushType.Segment -> setOf(
                    ensureSyncJob(),
                    ensureSchedulerJob(),
                    ensureProfileJob(),
                )

                PushType.User -> setOf(
                    ensureSyncJob(),
                    ensureSchedulerJob(),
                    ensureMediaJob(),
                )

                PushType.Payment -> setOf(
                    ensureSyncJob(),
                    ensureSchedulerJob(),
                    ensureCourseJob(),
                )
                // From Coach onward, cases start trackingJob instead of syncJob. The user language
                // sync therefore runs before each of these types' content job.
                PushType.Coach -> setOf(
                    ensureSchedulerJob(),
                    ensureTrackingJob(),
                    ensureBookingJob(),
                )
                PushType.Package -> setOf(
                    ensureSchedulerJob(),
                    ensureTrackingJob(),
                    ensureNotificationJob(),
                )
                PushType.Faq -> setOf(
                    ensureSchedulerJob(),
                    ensureTrackingJob(),
                    ensureMessageJob(),
                )
                PushType.Topic -> setOf(
                    ensureSchedulerJob(),
                    ensureTrackingJob(),
                    ensureTopicJob(),
                )
                PushType.ContentTag -> setOf(
                    ensureSchedulerJob(),
                    ensureTrackingJob(),
                    ensureAliasJob(),
                )
                // Course starts tagJob, which runs CourseSyncer. Likewise, Tag starts packageJob
                // (TagFetcher), Alias starts faqJob (AliasesSynchronizer) and ContentTag starts
                // aliasJob (ContentTagSyncer).
                PushType.Course -> setOf(
                    ensureSchedulerJob(),
                    ensureTrackingJob(),
                    ensureTagJob(),
                )
                PushType.Tag -> setOf(
                    ensureSchedulerJob(),
                    ensureTrackingJob(),
                    ensurePackageJob(),
                )
                PushType.Alias -> setOf(
                    ensureSchedulerJob(),
                    ensureTrackingJob(),
                    ensureFaqJob(),
                )
                PushType.Meditation -> setOf(
                    ensureSchedulerJob(),
                    ensureTrackingJob(),
                    ensureMeditationJob(),
                )

            }

            // services always holds exactly one Unit here, so this adds one element per push type.
            addAll(services)
        }
    }
}
