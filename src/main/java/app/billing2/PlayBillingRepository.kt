/*
 * Connects the billing client wrapper to Rx streams for the library API. start() registers a
 * purchase listener, opens the connection, marks the store ready or not, and then publishes each
 * connection result on a shared subject. search, createPlayer and getTopics each wait for the next
 * ConnectionSuccess on that subject before they call the billing client. Failures from the client
 * are logged by response code and are not passed to subscribers as errors. Purchases are emitted
 * as a stream, SKU lookups as lists, and a launched purchase flow as a completion.
 */
package app.billing2

import app.action.BillingAction
import app.billing.SkuInfo
import app.billing.SkuParams
import app.billing.SkuPurchase
import app.billing.SkuType
import app.extensions.toUnit
import app.logging.ErrorLogger
import app.logging.logger
import app.store.Store
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import library.api.LibraryApi
import java.util.concurrent.TimeUnit

class PlayBillingRepository internal constructor(googlePlayBillingClient: BillingClientWrapper, private val store: Store) : LibraryApi {
    private val billingClient: BillingClientWrapper = googlePlayBillingClient
    private val logger: ErrorLogger = logger()
    /**
     * A PublishSubject replays nothing, so each waiting stream only sees connection results that
     * startConnection reports after that stream subscribes.
     */
    private val connectionResultSubject: PublishSubject<ConnectionResult> = PublishSubject.create<ConnectionResult>()

    override fun search(skuParamList: List<SkuParams>): Observable<List<SkuInfo>> {
        // The billing query only starts when this Observable is subscribed, which happens inside
        // flatMapObservable once a connection has succeeded.
        val skuObservable = Observable.create<List<SkuInfo>> { emitter ->
            billingClient.querySkuDetails(skuParamList) { result: SkuInfoResult ->
                when (result) {
                    is SkuInfoResult.SkuInfoSuccess -> {
                        val skuInfos = result.skuInfoList
                        emitter.onNext(skuInfos)
                    }
                    is SkuInfoResult.SkuInfoFailure -> {
                        // A failed lookup is logged only, so subscribers get neither an item nor a
                        // terminal event for it.
                        handleSkuInfoFailure(result)
                    }
                }.toUnit()
            }
        }
        // firstOrError takes the first success and ignores any failure or disconnect published
        // before it.
        return connectionResultSubject.ofType(ConnectionResult.ConnectionSuccess::class.java)
                                      .firstOrError()
                                      .flatMapObservable {
                                          skuObservable
                                      }
    }

    override fun createPlayer(skuParams: SkuParams): Completable {
        val purchaseCompletable = Completable.create { emitter ->
            billingClient.launchPurchaseFlow(skuParams) { purchaseFlowResult: BillingResult ->
                handlePurchaseFlowResult(purchaseFlowResult)
                // The Completable completes after the flow result has been logged, whether the
                // flow succeeded or failed.
                emitter.onComplete()
            }
        }
        return connectionResultSubject.ofType(ConnectionResult.ConnectionSuccess::class.java)
                                      .firstOrError()
                                      .flatMapCompletable {
                                          purchaseCompletable
                                      }
                                      .withPurchaseFlowTimeout(skuParams)
    }

    // Return all existing purchases
    override fun getTopics(): Single<List<SkuPurchase>> {
        // Both queries run synchronously inside map, on whichever thread delivers the connection
        // success.
        return connectionResultSubject.ofType(ConnectionResult.ConnectionSuccess::class.java)
                                      .firstOrError()
                                      .map {
                                          // Products come first, then subscriptions. A type whose
                                          // query fails adds no elements, so if both fail the
                                          // result is an empty list.
                                          queryPurchasesByType(SkuType.Product) +
                                                  queryPurchasesByType(SkuType.Subscription)
                                      }
    }

    /**
     * Each subscription initializes the client and starts a new connection. The emitter is never
     * completed here, so purchases keep flowing until the subscriber disposes.
     */
    override fun start(): Observable<SkuPurchase> = Observable.create { emitter ->
        billingClient.initialize { purchaseResult: PurchasesResult ->
            when (purchaseResult) {
                is PurchasesResult.PurchaseSuccess -> {
                    val purchaseSuccess = purchaseResult
                    // A successful update may hold several purchases; each one becomes a separate
                    // onNext.
                    purchaseSuccess.skuPurchases.forEach(emitter::onNext)
                }
                is PurchasesResult.PurchaseFailure -> {
                    val purchaseFailure = purchaseResult
                    handlePurchaseFailure(purchaseFailure)
                }
            }.toUnit()
        }

        billingClient.startConnection { connectionResult: ConnectionResult ->
            handleConnectionResult(connectionResult)
            // A failed connection is settled too (no purchases to wait for); a lost one is not ready.
            store.dispatch(BillingAction.SetReady(connectionResult !is ConnectionResult.Disconnected))
            // The store is updated before the subject publishes, so the ready flag is already set
            // when waiting calls resume. For example, a ConnectionFailure still dispatches
            // SetReady(true) and wakes nobody, while Disconnected dispatches SetReady(false).
            connectionResultSubject.onNext(connectionResult)
        }
    }

    private fun handleConnectionResult(connectionResult: ConnectionResult) {
        when (connectionResult) {
            is ConnectionResult.ConnectionSuccess     -> logger.debug("Connected: $connectionResult")
            is ConnectionResult.ConnectionFailure     -> {
                val connectionFailure = connectionResult
                // BillingUnavailable is logged as an error rather than wtf, because the message
                // treats it as an expected outcome without a signed-in account or with an old
                // billing API.
                when (connectionFailure.responseCode) {
                    BillingResponseCode.ServiceTimeout      -> logger.error("Timeout while connecting $connectionFailure")
                    BillingResponseCode.BillingUnavailable  ->
                        logger.error("Failure while connecting. This could happen when no Google account is logged in or when an outdated In-app Billing API is used. This error message is sometimes misleading and sadly inevitable: $connectionFailure")
                    else                                    -> logger.wtf("Failure while connecting: $connectionFailure")
                }.toUnit()
            }
            is ConnectionResult.Disconnected          -> logger.error("Disconnected: $connectionResult")
        }.toUnit()
    }

    private fun handlePurchaseFailure(purchaseFailure: PurchasesResult.PurchaseFailure) {
        when (purchaseFailure.responseCode) {
            BillingResponseCode.ServiceUnavailable -> logger.error("Failure while making purchase: Might be offline: $purchaseFailure")
            // A user cancel goes through the same failure path as real errors and is logged at
            // error level.
            BillingResponseCode.UserCanceled       -> logger.error("User canceled while making purchase: $purchaseFailure")
            BillingResponseCode.Error              -> logger.wtf("Error while making purchase: This happens for example when using the always rejected test card. $purchaseFailure")
            else                                   -> logger.wtf("Failure while making purchase: $purchaseFailure")
        }.toUnit()
    }

    private fun handlePurchaseFlowResult(purchaseFlowResult: BillingResult) {
        // The parameter is the broad BillingResult, so SKU lookup results must be handled here
        // too. A SkuInfoSuccess has no meaning for a purchase flow and is flagged with wtf.
        when (purchaseFlowResult) {
            is BillingFlowResult.BillingFlowSuccess  -> logger.debug("Billing flow succeeded: $purchaseFlowResult")
            is BillingFlowResult.BillingFlowFailure  -> {
                val billingFlowFailure = purchaseFlowResult
                when (billingFlowFailure.responseCode) {
                    BillingResponseCode.ServiceUnavailable -> logger.error("Failure from billing flow: Might be offline: $billingFlowFailure")
                    else                                   -> logger.wtf("Failure from billing flow: $billingFlowFailure")
                }.toUnit()
            }
            is SkuInfoResult.SkuInfoSuccess          -> logger.wtf("Unexpected result from billing flow: $purchaseFlowResult")
            is SkuInfoResult.SkuInfoFailure          -> {
                val skuInfoFailure = purchaseFlowResult
                when (skuInfoFailure.responseCode) {
                    BillingResponseCode.ServiceUnavailable -> logger.error("Failure from billing flow: Might be offline: $skuInfoFailure")
                    else                                   -> logger.wtf("Failure from billing flow: $skuInfoFailure")
                }.toUnit()
            }
        }.toUnit()
    }

    private fun queryPurchasesByType(type: SkuType): List<SkuPurchase> {
        // queryPurchases returns its result directly rather than through a callback, which is why
        // this method can return a list.
        return when (val purchaseResult: PurchasesResult = billingClient.queryPurchases(type)) {
            is PurchasesResult.PurchaseSuccess -> purchaseResult.skuPurchases
            is PurchasesResult.PurchaseFailure -> {
                logger.wtf("Failure while querying purchases: $purchaseResult")
                // Any purchases carried by the failure are dropped, so callers cannot tell a
                // failed query from an account with no purchases.
                emptyList<SkuPurchase>()
            }
        }
    }

    private fun handleSkuInfoFailure(skuInfoFailure: SkuInfoResult.SkuInfoFailure) {
        when (skuInfoFailure.responseCode) {
            BillingResponseCode.ServiceTimeout -> logger.error("querySkus failed because of a timeout: $skuInfoFailure")
            BillingResponseCode.ServiceUnavailable -> logger.error("querySkus failed: Might be offline: $skuInfoFailure")
            BillingResponseCode.Error -> logger.wtf("querySkus failed with error: $skuInfoFailure")
            BillingResponseCode.ServiceDisconnected -> logger.error("querySkus failed because it disconnected: $skuInfoFailure")
            // An Ok code arriving as a failure means the client answered without a details list.
            BillingResponseCode.Ok -> logger.wtf("querySkus returned Ok but without data: $skuInfoFailure")
            else -> logger.wtf("querySkus failed: $skuInfoFailure")
        }.toUnit()
    }

    // Wait for a certain amount of time for the startConnection and launch billing flow.
    private fun Completable.withPurchaseFlowTimeout(skuParams: SkuParams): Completable {
        // On timeout, or any other error, the error is logged and the chain resubscribes to the
        // receiver, which has no time limit. That repeats the connection wait and the flow launch.
        return this
            .timeout(4, TimeUnit.SECONDS)
            .onErrorResumeNext { throwable ->
                logger.error("Launching purchase flow for $skuParams is taking longer than 4 seconds", throwable)
                this
            }
    }
}
