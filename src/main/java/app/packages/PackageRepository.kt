package app.packages

import app.action.SyncAction
import android.annotation.SuppressLint
import app.db.dao.PackageDao
import de.raldarel.android.db.entity.Package
import de.raldarel.android.network.model.NetworkPackage
import app.di.AppTask
import app.extensions.observeOnIo
import app.flow2.AvailabilityWaiter
import app.flow2.ItemLoadWaiter
import app.flow2.LoggingRetryable
import app.flow2.PushTypeObserver
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import app.network.ApiService
import app.filterSome
import app.state.Language
import app.state.PushType
import app.store.Store

/**
 * The repository for the packages.
 *
 * This repository fetches all packages whenever the app language becomes
 * available and whenever a package push is received. All its results are
 * then persisted to the database.
 *
 * @param restClient the REST client
 * @param packagesDao the data access object for the [Package] table
 * @param receivedPushTypeWatcher the [PushTypeObserver] for listening to package changes
 * @param store the [Store] for fetching the current language
 */
class PackageRepository(
    private val restClient: ApiService,
    private val packagesDao: PackageDao,
    private val receivedPushTypeWatcher: PushTypeObserver,
    override val store: Store
) : AppTask(),
    AvailabilityWaiter,
    ItemLoadWaiter,
    LoggingRetryable,
    PackageConverter {

    /**
     * The returned subscription is not kept, so this stream lives as long as the process.
     */
    @SuppressLint("CheckResult")
    override fun run() {

        // Emits the app language once it is set and again on each change to a different language.
        val onLanguageInitiallyLoadedCompletable = watchActiveAppLanguage()
            .let { awaitSuccess(it) }

        // Each package push refetches with the language current at that moment; a newer push
        // cancels a pending language lookup.
        val onLanguagePackageChangedCompletable = receivedPushTypeWatcher.observePushType(PushType.Package)
            .switchMapToActiveAppLanguage()

        val onReadyCompletable = Observable.merge(
            onLanguageInitiallyLoadedCompletable,
            onLanguagePackageChangedCompletable
        ).let { awaitAvailable(it) }
            .observeOnIo()

        // Refresh is dispatched on success, on stream error and through the
        // networking error handler, so waiters are released however a fetch ends.
        onReadyCompletable
            .fetchNetworkPackages { store.dispatch(SyncAction.Refresh) }
            .persistPackages()
            .subscribeBy(onError = {
                             logger.error("There was a problem while fetching and storing packages", it)
                             store.dispatch(SyncAction.Refresh)
                         },
                         onNext = {
                             logger.info("${it.size} packages have been fetched and stored successfully")
                             store.dispatch(SyncAction.Refresh)
                         })
    }

    /**
     * Fetches the new packages
     *
     * @return the fetched [NetworkPackage]s
     */
    private fun Observable<Language>.fetchNetworkPackages(onNetworkingError: () -> Unit): Observable<List<NetworkPackage>> =
        flatMapSingle { restClient.fetchPackages(it.code).retryOnNetworkError(onNetworkingError) }
            .map { it.data.flatMap { it.objects.filterIsInstance<NetworkPackage>() } }

    /**
     * Converts the new packages and stores them to persistence
     *
     * @return the stored packages
     */
    private fun Observable<List<NetworkPackage>>.persistPackages(): Observable<List<Package>> =
        map { networkPackages -> networkPackages.map { it.toEntity() } }
            .doOnNext { newPackages ->
                val packages = packagesDao.getAll()
                // toEntity never sets description, price, currencyCode or isEnrolled, so these are
                // carried over from stored rows instead of being reset.
                val updateValues = mergeWithPersisted(packages, newPackages)
                packagesDao.updateOrInsertAndClean(packages, updateValues)
            }

    /**
     * The push value itself is ignored; only the first current language is taken per push.
     */
    private fun Observable<*>.switchMapToActiveAppLanguage(): Observable<Language> =
        switchMapSingle { watchActiveAppLanguage().firstOrError() }

    /**
     * Unset languages are filtered out, and repeating the same language does not cause another
     * fetch.
     */
    private fun watchActiveAppLanguage(): Observable<Language> =
        store.observeState { it.languageState.appLanguage }
            .filterSome()
            .distinctUntilChanged()

    /**
     * Merges a new list of [Package] with a persisted one. Only [Package.description],
     * [Package.price], [Package.currencyCode] and [Package.isEnrolled] are kept.
     *
     * @param persistentPackages the packages that currently are persisted
     * @param newPackages the packages that were newly fetched
     * @return a [List] of [Package] that contains all the newly fetched but
     * updated with the kept values from the stored list. If a package is new, so
     * that the persistent list doesn't contain it, the package from the network
     * is used as is.
     */
    fun mergeWithPersisted(
        persistentPackages: List<Package>,
        newPackages: List<Package>
    ): List<Package> = newPackages.map { networkPackage ->
        persistentPackages.find { it.id == networkPackage.id }
            ?.let {
                // Matching is by id; each lookup scans the whole stored list.
                networkPackage.copy(
                    description = it.description,
                    price = it.price,
                    currencyCode = it.currencyCode,
                    isEnrolled = it.isEnrolled
                )
            } ?: networkPackage // if not found just return the data from the network
    }
}
