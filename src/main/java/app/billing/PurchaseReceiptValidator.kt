/*
 * Watches the store's current purchase transaction, sends a receipt built from it to the server
 * for validation, stores the result and then reports success. In run, repeated equal transactions
 * are dropped and the stream passes through awaitPurchaseState and then awaitAvailable. It then
 * moves to the IO scheduler, posts the receipt with retries, and splits the response into packages
 * and payments meditations. Meditations with usable audio are saved, the packages are handed to
 * logUnlocked, and a success status is dispatched. A newer transaction cancels any validation
 * still running, and a transaction with no receipt never finishes.
 */
package app.billing

import android.annotation.SuppressLint

import app.Option
import app.action.CourseAction
import app.db.dao.MeditationSingleDao
import app.di.AppTask
import app.extensions.isRetryableNetworkError
import app.extensions.observeOnIo
import app.filterSome
import app.flow2.AvailabilityWaiter
import app.flow2.PurchaseWaiter
import app.flow2.RetryPolicy
import app.network.ApiService
import app.state.AppState
import app.state.Holder
import app.state.PurchaseState
import app.store.Store

import de.raldarel.android.db.entity.SectionSlug
import de.raldarel.android.network.model.NetworkDataResponse
import de.raldarel.android.network.model.NetworkPackage
import de.raldarel.android.network.model.NetworkPaymentsMeditation
import de.raldarel.android.redux.action.PurchaseAction

import io.reactivex.Observable
import io.reactivex.Single

import io.reactivex.rxkotlin.subscribeBy

/**
 * The store is declared by one of the implemented supertypes and overridden here from the
 * constructor.
 */
class PurchaseReceiptValidator(
    private val restClient: ApiService,
    private val meditationsDao: MeditationSingleDao,
    private val validationDataPersister: PackageSyncer,
    private val networkReceiptProvider: ReceiptFactory,
    override val store: Store
) : AppTask(),
    RetryPolicy,
    AvailabilityWaiter,
    PurchaseWaiter,
    PaymentsMeditationMapper {

    /**
     * The Disposable returned by subscribeBy is discarded, so this subscription is never disposed
     * by this class.
     */
    @SuppressLint("CheckResult")
    override fun run() {
        // The selector yields the optional current transaction, and filterSome passes on only the
        // present ones.
        store.observeState(PurchaseFlowSelector)
            .filterSome()
            .distinctUntilChanged { oldTransaction, newTransaction ->
                when (oldTransaction == newTransaction) {
                    // Returning true drops the new value, so only back-to-back equal transactions
                    // are filtered: the sequence A, A, B, A validates A twice and B once.
                    true -> {
                        logger.debug("Filtering duplicate payment $newTransaction")
                        true
                    }
                    else -> false
                }
            }
            .let { awaitPurchaseState(it) }
            .let { awaitAvailable(it) }
            .observeOnIo()
            .doOnNext { logValidationStart(it) }
            .validateReceipts()
            .persistResults()
            .subscribeBy(
                onError = {
                    logger.error("Error while validating and persisting receipt (new purchase)", it)
                },
                onNext = { transactionInitiator ->
                    logger.debug("Receipt (new purchase) has been validated and stored successfully")

                    if (transactionInitiator == PurchaseState.Transaction.Initiator.User) {
                        // Only user-started transactions move the course anchor, but every
                        // initiator still gets the Success status below.
                        store.dispatch(CourseAction.SetAnchor(SectionSlug.PurchaseCompleted))
                    }

                    store.dispatch(PurchaseAction.SetTransactionStatus(PurchaseState.TransactionStatus.Success))
                }
            )
    }

    private fun logValidationStart(transaction: PurchaseState.Transaction) {
        logger.debug("Validating purchase receipt for $transaction")
    }

    // Switches to the newest transaction, dropping a validation still in flight
    private fun Observable<PurchaseState.Transaction>.validateReceipts(): Observable<ResultWithInitiator> =
        this
            .switchMapSingle { transaction ->
                createValidationRequest(transaction)
            }

    /**
     * Builds the receipt and network call for one transaction, mapping the response to a result
     * that keeps the transaction's initiator.
     */
    private fun createValidationRequest(transaction: PurchaseState.Transaction): Single<ResultWithInitiator> {
        val networkReceipt = networkReceiptProvider.createReceipt(transaction)
        if (networkReceipt == null) {
            logger.info(
                "Couldn't create receipt for $transaction\n" +
                    "This can, for instance, happen when trying to validate a purchase that was made in another language."
            )
            // A Single that never emits leaves switchMapSingle waiting until the next transaction
            // replaces it, so neither success nor an error is reported for this one.
            return Single.never()
        }

        // The onErrorIf predicate logs retryable network errors and returns false for them, and
        // returns true for all other errors; in RxJava, any error that leaves this Single ends the
        // whole stream in run through its onError.
        return restClient.postReceipt(networkReceipt)
            .retryWithDelay()
            .onErrorIf { error ->
                when {
                    error.isRetryableNetworkError() -> {
                        logger.warn(
                            "Request failed to validate receipt (new purchase) for $networkReceipt. Error message: ${error.message}",
                            error
                        )
                        false
                    }
                    else -> true
                }
            }
            .map { toValidationResult(transaction, it) }
    }

    /**
     * Flattens every data entry and picks objects by type, ignoring all other types; entries
     * [package, meditation] and [meditation, other] give 1 package and 2 meditations.
     */
    private fun toValidationResult(transaction: PurchaseState.Transaction, response: NetworkDataResponse): ResultWithInitiator {
        val validationResult = NetworkValidationResult(
            activePackages = response.data.flatMap { validationResponseData ->
                validationResponseData.objects.filterIsInstance<NetworkPackage>()
            },
            paymentsMeditations = response.data.flatMap { validationResponseData ->
                validationResponseData.objects.filterIsInstance<NetworkPaymentsMeditation>()
            }
        )
        return ResultWithInitiator(
            validationResult,
            transaction.initiator
        )
    }

    /**
     * Carries the initiator past persistence so run can decide whether to set the anchor.
     */
    private data class ResultWithInitiator(
        val networkValidationResult: NetworkValidationResult,
        val initiator: PurchaseState.Transaction.Initiator
    )

    /**
     * Persistence runs synchronously in doOnNext before the initiator is emitted, so a thrown
     * exception ends the stream instead of dispatching success.
     */
    private fun Observable<ResultWithInitiator>.persistResults(): Observable<PurchaseState.Transaction.Initiator> {
        return this
            .doOnNext { persistResult(it) }
            .map { it.initiator }
    }

    private fun persistResult(it: ResultWithInitiator) {
        val packages = it.networkValidationResult.activePackages
        val networkMeditations = it.networkValidationResult.paymentsMeditations
        val meditations = networkMeditations.filterValidMeditations()

        val paymentsMeditations = meditations
            .map { networkPaymentsMeditation ->
                networkPaymentsMeditation.toPaymentsMeditation()
            }
        // Meditations are written before packages are logged, so a failure in this call skips
        // logUnlocked.
        meditationsDao.replacePaymentsMeditations(paymentsMeditations)

        validationDataPersister.logUnlocked(packages)
    }

    private fun List<NetworkPaymentsMeditation>.filterValidMeditations(): List<NetworkPaymentsMeditation> =
        filter {
            // Both the URL and the checksum must be non-null and non-empty: a meditation with a
            // URL but an empty checksum is logged and dropped.
            val isValidAudio = !it.audioUrl.isNullOrEmpty() && !it.audioChecksum.isNullOrEmpty()
            if (!isValidAudio) {
                logger.info("Audio is invalid for $it")
            }
            isValidAudio
        }

    /**
     * A selector for observeState that reads the transaction holder from the purchase state.
     */
    private object PurchaseFlowSelector : (AppState) -> Holder<Option<PurchaseState.Transaction>> {
        override fun invoke(state: AppState): Holder<Option<PurchaseState.Transaction>> {
            return state.purchaseState.transaction
        }
    }
}
