package app.billing

import android.annotation.SuppressLint

import app.Option
import app.action.CourseAction
import app.db.dao.MeditationDao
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

import kb.o_2
import kb.v_2

import kc.subscribeBy

class PurchaseReceiptValidator(
    private val restClient: ApiService,
    private val meditationsDao: MeditationDao,
    private val validationDataPersister: PackageSyncer,
    private val networkReceiptProvider: ReceiptFactory,
    override val store: Store
) : AppTask(),
    RetryPolicy,
    AvailabilityWaiter,
    PurchaseWaiter,
    PaymentsMeditationMapper {

    /**
     * The subscription returned by subscribeBy is not kept, so the lint check for an ignored
     * result is suppressed.
     */
    @SuppressLint("CheckResult")
    override fun run() {
        // Follows only the purchase transaction; a transaction equal to the previous one is logged
        // as a duplicate and the lambda returns true for it.
        store.observeState(PurchaseFlowSelector)
            .filterSome()
            .z { oldTransaction, newTransaction ->
                when (oldTransaction == newTransaction) {
                    true -> {
                        l.d("Filtering duplicate payment $newTransaction")
                        true
                    }
                    else -> false
                }
            }
            .awaitPurchaseState()
            .awaitAvailable()
            .observeOnIo()
            .C { logValidationStart(it) }
            .validateReceipts()
            .persistResults()
            .subscribeBy(
                onError = {
                    l.e("Error while validating and persisting receipt (new purchase)", it)
                },
                onNext = { transactionInitiator ->
                    l.d("Receipt (new purchase) has been validated and stored successfully")

                    if (transactionInitiator == PurchaseState.Transaction.Initiator.User) {
                        // Only purchases the user started move the course anchor; every other
                        // initiator skips it.
                        store.dispatch(CourseAction.SetAnchor(SectionSlug.PurchaseCompleted))
                    }

                    store.dispatch(PurchaseAction.SetTransactionStatus(PurchaseState.TransactionStatus.Success))
                }
            )
    }

    private fun logValidationStart(transaction: PurchaseState.Transaction) {
        l.d("Validating purchase receipt for $transaction")
    }

    // Switches to the newest transaction, dropping a validation still in flight
    private fun o_2<PurchaseState.Transaction>.validateReceipts(): o_2<ResultWithInitiator> =
        this
            .A0 { transaction ->
                createValidationRequest(transaction)
            }

    private fun createValidationRequest(transaction: PurchaseState.Transaction): v_2<ResultWithInitiator> {
        val networkReceipt = networkReceiptProvider.createReceipt(transaction)
        // No receipt can be built, so no request is made and no result is produced for this
        // transaction.
        if (networkReceipt == null) {
            l.i(
                "Couldn't create receipt for $transaction\n" +
                    "This can, for instance, happen when trying to validate a purchase that was made in another language."
            )
            return v_2.k()
        }

        // Retryable network errors are only logged here, and the lambda returns false for them;
        // every other error gives true.
        return restClient.postReceipt(networkReceipt)
            .retryWithDelay()
            .onErrorIf { error ->
                when {
                    error.isRetryableNetworkError() -> {
                        l.w(
                            "Request failed to validate receipt (new purchase) for $networkReceipt. Error message: ${error.message}",
                            error
                        )
                        false
                    }
                    else -> true
                }
            }
            .j { toValidationResult(transaction, it) }
    }

    /**
     * Flattens the objects of all data entries and keeps only packages and payments meditations.
     * Two entries holding one package each give two packages, and objects of other types are
     * dropped.
     */
    private fun toValidationResult(transaction: PurchaseState.Transaction, response: NetworkDataResponse): ResultWithInitiator {
        val validationResult = ValidationResult(
            networkPackages = response.data.flatMap { validationResponseData ->
                validationResponseData.objects.filterIsInstance<NetworkPackage>()
            },
            networkPaymentsMeditations = response.data.flatMap { validationResponseData ->
                validationResponseData.objects.filterIsInstance<NetworkPaymentsMeditation>()
            }
        )
        return ResultWithInitiator(
            validationResult,
            transaction.initiator
        )
    }

    private data class ResultWithInitiator(
        val networkValidationResult: ValidationResult,
        val initiator: PurchaseState.Transaction.Initiator
    )

    private fun o_2<ResultWithInitiator>.persistResults(): o_2<PurchaseState.Transaction.Initiator> {
        return this
            .C { persistResult(it) }
            .Z { it.initiator }
    }

    /**
     * Meditations are replaced before the unlocked packages are logged. When no meditation passes
     * the audio check, an empty list is passed on.
     */
    private fun persistResult(it: ResultWithInitiator) {
        val packages = it.networkValidationResult.networkPackages
        val networkMeditations = it.networkValidationResult.networkPaymentsMeditations
        val meditations = networkMeditations.filterValidMeditations()

        val paymentsMeditations = meditations
            .map { networkPaymentsMeditation ->
                networkPaymentsMeditation.toPaymentsMeditation()
            }
        meditationsDao.replacePaymentsMeditations(paymentsMeditations)

        validationDataPersister.logUnlocked(packages)
    }

    /**
     * Both the audio URL and its checksum must be non-null and non-empty. A meditation with a URL
     * but an empty checksum is logged and dropped.
     */
    private fun List<NetworkPaymentsMeditation>.filterValidMeditations(): List<NetworkPaymentsMeditation> =
        filter {
            val isValidAudio = !it.audioUrl.isNullOrEmpty() && !it.audioChecksum.isNullOrEmpty()
            if (!isValidAudio) {
                l.i("Audio is invalid for $it")
            }
            isValidAudio
        }

    /**
     * The transaction is wrapped in Option, hence the filterSome step that follows the selection.
     */
    private object PurchaseFlowSelector : (AppState) -> Holder<Option<PurchaseState.Transaction>> {
        override fun invoke(state: AppState): Holder<Option<PurchaseState.Transaction>> {
            return state.purchase.transaction
        }
    }
}
