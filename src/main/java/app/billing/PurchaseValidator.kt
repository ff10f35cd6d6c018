/*
 * Validates the user's active purchases with the server and stores the result. The
 * authenticated-user stream and the payment pushes are passed through the waiter helpers, and each
 * resulting trigger starts a validation request. switchMapSingle drops an older request's result
 * when a newer trigger arrives. The response is split into packages and payment meditations, and
 * meditations without an audio URL or checksum are dropped. Both lists are persisted, then success
 * and a sync refresh are dispatched.
 */
package app.billing

import android.annotation.SuppressLint
import app.action.SyncAction
import app.db.dao.MeditationSingleDao
import app.db.dao.UserStore
import app.di.AppTask
import app.extensions.isRetryableNetworkError
import app.extensions.observeOnIo
import app.flow2.AvailabilityWaiter
import app.flow2.ItemLoadWaiter
import app.flow2.PurchaseWaiter
import app.flow2.PushTypeObserver
import app.flow2.RetryPolicy
import app.network.ApiService
import app.state.PurchaseState
import app.state.PushType
import app.store.Store
import de.raldarel.android.network.model.NetworkPackage
import de.raldarel.android.network.model.NetworkPaymentsMeditation
import de.raldarel.android.redux.action.PurchaseAction
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy

class PurchaseValidator(
    private val restClient: ApiService,
    private val userDao: UserStore,
    private val meditationsDao: MeditationSingleDao,
    private val validationDataPersister: PackageSyncer,
    private val receivedPushTypeWatcher: PushTypeObserver,
    override val store: Store
) : AppTask(), RetryPolicy,
    ItemLoadWaiter,
    AvailabilityWaiter,
    PurchaseWaiter,
    PaymentsMeditationMapper {

    private fun observeAuthenticatedState() =
        store.observeState { it.authState.isAuthenticated }.distinctUntilChanged()

    /**
     * Emits Unit only when a non-dirty user's language code changes, so downstream sees just the
     * fact of a change. The !! assumes the user is never null.
     */
    private fun observeUserChanges() =
        userDao.observeUser()
            .toObservable()
            .observeOnIo()
            .filter { !it!!.dirty }
            .map { it!!.languageCode }
            .distinctUntilChanged()
            .map { }

    @SuppressLint("CheckResult")
    override fun run() {
        // combineLatest emits nothing until both streams have emitted. The filter then passes only
        // pairs whose authenticated flag is true.
        Observables
            .combineLatest(
                observeAuthenticatedState(),
                observeUserChanges(),
            )
            .filter { (authenticated) -> authenticated }
            .let {
                Observable.merge(
                    awaitPurchaseState(it),
                    awaitAvailable(receivedPushTypeWatcher.observePushType(PushType.Payment))
                )
            }
            .let { awaitSuccess(it) }
            .observeOnIo()
            .doOnNext { logger.debug("Fetching active purchases") }
            .awaitValidation {
                store.dispatch(SyncAction.Refresh)
            }
            .persistValidation()
            .subscribeBy(
                onError = {
                    logger.error("Error while fetching and storing active purchases", it)
                    store.dispatch(SyncAction.Refresh)
                },
                onNext = {
                    logger.debug("Active purchases have been validated and stored successfully")
                    store.dispatch(PurchaseAction.SetTransactionStatus(PurchaseState.TransactionStatus.Success))
                    store.dispatch(SyncAction.Refresh)
                }
            )
    }

    /**
     * For each upstream item, calls the validation endpoint with retries. A new item discards the
     * pending request's result.
     */
    private fun Observable<*>.awaitValidation(onNetworkingError: () -> Unit): Observable<NetworkValidationResult> =
        switchMapSingle {
            restClient.validatePayments()
                .retryWithDelay()
                .onErrorIf { error ->
                    if (error.isRetryableNetworkError()) {
                        logger.warn("Request failed to validate active purchases", error)
                        // For a retryable network failure the caller's callback runs; in run, that
                        // callback dispatches a sync refresh.
                        onNetworkingError()
                    }
                    !error.isRetryableNetworkError()
                }
                .map {
                    // Every data entry's objects are filtered twice by type, so an object of
                    // neither type is ignored.
                    NetworkValidationResult(
                        activePackages = it.data.flatMap { it.objects.filterIsInstance<NetworkPackage>() },
                        paymentsMeditations = it.data.flatMap {
                            it.objects.filterIsInstance<NetworkPaymentsMeditation>()
                        }
                    )
                }
        }

    /**
     * The mapped value is whatever syncUnlockedPackages returns, which the Observable<Unit> type
     * requires to be Unit.
     */
    private fun Observable<NetworkValidationResult>.persistValidation(): Observable<Unit> =
        map { (unlockedPackages, networkPaymentsMeditations) ->
            val paymentsMeditations = networkPaymentsMeditations
                .filter { paymentsMeditation ->
                    val isValid = !paymentsMeditation.audioUrl.isNullOrEmpty() &&
                        !paymentsMeditation.audioChecksum.isNullOrEmpty()
                    if (!isValid) logger.info("Audio is invalid for $paymentsMeditation")
                    isValid
                }
                .map { meditation -> meditation.toPaymentsMeditation() }

            // Meditations are replaced before packages are synced. If the replace throws, map
            // turns the exception into onError and the packages are not synced.
            meditationsDao.replacePaymentsMeditations(paymentsMeditations)
            validationDataPersister.syncUnlockedPackages(unlockedPackages)
        }

}
