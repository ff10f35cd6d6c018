/*
 * Background task that keeps the stored coach data in step with the server. Two trigger streams
 * are merged under awaitAvailable: the distinct app language wrapped by awaitSuccess, and coach
 * pushes, each of which is turned into the current language. Each trigger fetches the coach
 * payload for that language code and sorts the mixed response objects by DTO type. The objects are
 * then mapped through CoachMapper, and the whole data set is replaced in one DAO call.
 * SyncAction.Refresh is dispatched after each stored result, on a terminal error, and through the
 * network-error callback handed to retryOnNetworkError.
 */
package app.coach2

import android.annotation.SuppressLint

import app.ScreenDensityProvider.ScreenDensity
import app.action.SyncAction
import app.db.dao.CoachRepository as CoachDao
import app.db.dao.CoachData
import app.di.AppTask
import app.extensions.observeOnIo
import app.filterSome
import app.flow2.AvailabilityWaiter
import app.flow2.ItemLoadWaiter
import app.flow2.LoggingRetryable
import app.flow2.PushTypeObserver
import app.network.ApiService
import app.state.Language
import app.state.PushType
import app.store.Store

import de.raldarel.android.network.model.NetworkCoachFilter
import de.raldarel.android.network.model.NetworkCoachInteraction
import de.raldarel.android.network.model.NetworkCoachOption
import de.raldarel.android.network.model.NetworkCoachPhrase
import de.raldarel.android.network.model.NetworkCoachSection
import de.raldarel.android.network.model.NetworkDataResponse

import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

/**
 * CoachMapper is mixed in so its to... extensions can be called on DTOs inside mapToCoachData.
 * store is overridden because an inherited interface declares it.
 */
class CoachRepository(
    private val restClient: ApiService,
    private val coachDao: CoachDao,
    private val screenDensity: ScreenDensity,
    private val receivedPushTypeWatcher: PushTypeObserver,
    override val store: Store
) : AppTask(), AvailabilityWaiter,
    ItemLoadWaiter,
    LoggingRetryable,
    CoachMapper {
    /**
     * The Disposable returned by subscribeBy is not kept, so nothing in this class disposes the
     * subscription.
     */
    @SuppressLint("CheckResult")
    override fun run() {
        // Refetch whenever the app language changes or a coach push arrives
        awaitAvailable(Observable.merge(
            awaitSuccess(observeLanguage()),
            receivedPushTypeWatcher.observePushType(PushType.Coach)
                .watchLanguage()
        ))
            .observeOnIo()
            .fetchNetworkResult {
                store.dispatch(SyncAction.Refresh)
            }
            .mapToCoachData()
            .subscribeBy(
                onError = {
                    logger.error("Error while fetching and storing coach data", it)
                    store.dispatch(SyncAction.Refresh)
                },
                onNext = {
                    logger.debug("Coach data has been fetched and stored successfully")
                    store.dispatch(SyncAction.Refresh)
                }
            )
    }

    /**
     * flatMapSingle does not cancel an in-flight fetch when a new language arrives. Responses are
     * emitted in the order they complete, not the order they were requested.
     */
    private fun Observable<Language>.fetchNetworkResult(onNetworkingError: () -> Unit) = this.flatMapSingle {
        restClient.fetchCoach(it.code)
            .retryOnNetworkError(onNetworkingError)
    }.flatMapToNetworkCoachResult()

    /**
     * replaceCoachData runs inside map on the io scheduler, and its return value only serves as
     * the onNext signal. If anything here throws, the stream terminates through onError and later
     * triggers are no longer handled.
     */
    private fun Observable<NetworkCoachResult>.mapToCoachData() = map {
        coachDao.replaceCoachData(
            CoachData(
                sections = it.networkCoachSections.map { section -> section.toCoachSection() },
                options = it.networkCoachOptions.map { option -> option.toCoachOption() },
                filters = it.networkCoachFilters.map { filter -> filter.toCoachFilter() },
                phrases = it.networkCoachPhrases.mapNotNull { phrase -> phrase.toCoachPhrase(screenDensity) },
                interactions = it.networkCoachInteractions.map { interaction -> interaction.toCoachInteraction() }
            )
        )
    }

    /**
     * switchMapSingle takes the current language once per push. A newer push cancels a lookup that
     * is still pending.
     */
    private fun Observable<*>.watchLanguage() = switchMapSingle {
        observeLanguage()
            .firstOrError()
    }

    /**
     * Only languages that pass filterSome are emitted, and repeats are suppressed. For example,
     * en, en, de emits en and then de, so setting the same language again does not refetch.
     */
    private fun observeLanguage() = store.observeState { it.languageState.appLanguage }
        .filterSome()
        .distinctUntilChanged()

    /**
     * Holds the response objects sorted into one list per coach DTO type.
     */
    private data class NetworkCoachResult(
        val networkCoachFilters: List<NetworkCoachFilter>,
        val networkCoachSections: List<NetworkCoachSection>,
        val networkCoachOptions: List<NetworkCoachOption>,
        val networkCoachPhrases: List<NetworkCoachPhrase>,
        val networkCoachInteractions: List<NetworkCoachInteraction>,
    )

    /**
     * Each of the five passes walks the objects of every data group and keeps the instances of one
     * type, in response order. Objects of any other type are silently ignored. An empty data list
     * gives five empty lists, which replaceCoachData then receives as they are.
     */
    private fun Observable<NetworkDataResponse>.flatMapToNetworkCoachResult(): Observable<NetworkCoachResult> = map { networkResult ->
        val filters = networkResult.data
            .flatMap {
                it.objects.mapNotNull { dto ->
                    if (dto is NetworkCoachFilter) {
                        dto
                    } else {
                        null
                    }
                }
            }
        val sections = networkResult.data
            .flatMap {
                it.objects.mapNotNull { dto ->
                    if (dto is NetworkCoachSection) {
                        dto
                    } else {
                        null
                    }
                }
            }
        val options = networkResult.data
            .flatMap {
                it.objects.mapNotNull { dto ->
                    if (dto is NetworkCoachOption) {
                        dto
                    } else {
                        null
                    }
                }
            }
        val phrases = networkResult.data
            .flatMap {
                it.objects.mapNotNull { dto ->
                    if (dto is NetworkCoachPhrase) {
                        dto
                    } else {
                        null
                    }
                }
            }
        val interactions = networkResult.data
            .flatMap {
                it.objects.mapNotNull { dto ->
                    if (dto is NetworkCoachInteraction) {
                        dto
                    } else {
                        null
                    }
                }
            }

        NetworkCoachResult(
            networkCoachFilters = filters,
            networkCoachSections = sections,
            networkCoachOptions = options,
            networkCoachPhrases = phrases,
            networkCoachInteractions = interactions,
        )
    }
}
