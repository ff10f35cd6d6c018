/*
 * Adapts the Play Billing client into callback calls that return sealed result types, all for one
 * activity. initialize must run first: it builds the client and registers the listener through
 * which each purchase update reaches the given callback, and every other method reads the lateinit
 * client it sets. startConnection then links to the billing service. A purchase starts with an
 * asynchronous SKU lookup; only when that lookup returns a non-empty success list is the billing
 * flow launched, using the first detail. Raw integer response codes are turned into
 * BillingResponseCode throughout, and only code 0 counts as success.
 */
package app.billing2

import android.app.Activity
import app.billing.SkuParams
import app.billing.SkuType
import app.logging.ErrorLogger
import app.logging.logger
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

class BillingClientWrapper(
    private val activity: Activity,
    private val userUuidProvider: UuidProvider
) :  SkuMapper {

    private val logger: ErrorLogger = logger()
    /**
     * Set only by initialize; calling any other public method before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var billingClient: BillingClient

    private fun toBillingResponseCode(responseCode: Int): BillingResponseCode {
        // Codes outside -3..8 fall through to Other after a log call, so an unlisted code never
        // throws here; for example, 9 yields Other.
        return when (responseCode) {
            -3 -> BillingResponseCode.ServiceTimeout
            -2 -> BillingResponseCode.FeatureNotSupported
            -1 -> BillingResponseCode.ServiceDisconnected
            0 -> BillingResponseCode.Ok
            1 -> BillingResponseCode.UserCanceled
            2 -> BillingResponseCode.ServiceUnavailable
            3 -> BillingResponseCode.BillingUnavailable
            4 -> BillingResponseCode.ItemUnavailable
            5 -> BillingResponseCode.DeveloperError
            6 -> BillingResponseCode.Error
            7 -> BillingResponseCode.ItemAlreadyOwned
            8 -> BillingResponseCode.ItemNotOwned
            else -> {
                logger.wtf("Unknown BillingResponseCode: $responseCode")
                BillingResponseCode.Other
            }
        }
    }

    /**
     * The callback given here stays fixed for the client's lifetime, since the listener goes to
     * the builder once in initialize.
     */
    private fun createPurchaseListener(purchaseCallback: (PurchasesResult) -> Unit): PurchasesUpdatedListener {
        return PurchasesUpdatedListener { billingResult, purchases ->
            onPurchasesUpdated(purchaseCallback, billingResult, purchases)
        }
    }

    private fun onPurchasesUpdated(
        purchaseCallback: (PurchasesResult) -> Unit,
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        logger.debug("Purchases updated with code ${billingResult.responseCode} and message '${billingResult.debugMessage}'\nPurchases: p$purchases")
        // A success code with a null list falls to the failure branch, which then carries null
        // purchases and the Ok code.
        if (isSuccess(billingResult) && (purchases != null)) {
            purchaseCallback.invoke(
                PurchasesResult.PurchaseSuccess(
                    purchases.mapNotNull { this.toPurchasedInfo(it) }
                )
            )
        } else {
            purchaseCallback.invoke(
                PurchasesResult.PurchaseFailure(
                    purchases?.map { it.toPurchaseInfo() },
                    toBillingResponseCode(billingResult.responseCode),
                    billingResult.debugMessage
                )
            )
        }
    }

    private fun isSuccess(billingResult: BillingResult): Boolean {
        // Zero is the code mapped to Ok; every other code, including UserCanceled, counts as
        // failure.
        return billingResult.responseCode == 0
    }

    private fun launchBillingFlow(details: SkuDetails): BillingFlowResult {
        logger.debug("Launching billing flow for $details")

        val builder = BillingFlowParams.newBuilder().setSkuDetails(details)
        // When the provider returns a UUID it is set as the account id on the flow params;
        // otherwise the flow still launches without it.
        userUuidProvider.getUuid()?.let {
            builder.setObfuscatedAccountId(it)
            logger.debug("Set user UUID in BillingFlowParams: $it")
        } ?: run {
            logger.wtf("Didn't set user UUID in BillingFlowParams as it isn't available")
        }
        val billingFlowParams = builder.build()
        // This result only says whether the flow started; the purchase outcome arrives later
        // through the listener built in initialize.
        val billingResult = billingClient.launchBillingFlow(activity, billingFlowParams)
        val message = billingResult.debugMessage
        return if (isSuccess(billingResult)) {
            BillingFlowResult.BillingFlowSuccess(message)
        } else {
            BillingFlowResult.BillingFlowFailure(toBillingResponseCode(billingResult.responseCode), message)
        }
    }

    private fun querySkuDetailsAsync(
        params: SkuDetailsParams,
        onSuccess: (List<SkuDetails>) -> Unit,
        onFailure: (SkuInfoResult.SkuInfoFailure) -> Unit
    ) {
        logger.debug("Querying sku details for ${params.skusList.size} item(s) of type ${params.skuType} ")
        // The response lambda runs asynchronously, so onSuccess or onFailure is called after this
        // method has returned.
        billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            onSkuDetailsResponse(onSuccess, onFailure, billingResult, skuDetailsList)
        }
    }

    private fun onSkuDetailsResponse(
        onSuccess: (List<SkuDetails>) -> Unit,
        onFailure: (SkuInfoResult.SkuInfoFailure) -> Unit,
        billingResult: BillingResult,
        skuDetailsList: List<SkuDetails>?
    ) {
        // An Ok code with a null or empty list is treated as failure, so onSuccess always receives
        // at least one item.
        if (isSuccess(billingResult) && !skuDetailsList.isNullOrEmpty()) {
            onSuccess(skuDetailsList)
        } else {
            // Null stays null and an empty list maps to an empty list, so callers can tell the two
            // apart; the code may still be Ok here.
            onFailure(SkuInfoResult.SkuInfoFailure(skuDetailsList?.map { it.toSkuInfo() }, toBillingResponseCode(billingResult.responseCode), billingResult.debugMessage))
        }
    }

    private fun toPurchasedInfo(purchase: Purchase): app.billing.SkuPurchase? {
        return when {
            // Only PURCHASED yields a value; any other state returns null and is logged.
            purchase.purchaseState == Purchase.PurchaseState.PURCHASED -> purchase.toPurchaseInfo()
            else -> {
                logger.wtf("Ignoring purchase $purchase with state ${purchase.purchaseState}")
                null
            }
        }
    }

    fun startConnection(connectionCallback: (ConnectionResult) -> Unit) {
        // A ready client short-circuits with a success message, so the callback fires at once and
        // no state listener is registered.
        if (billingClient.isReady) {
            connectionCallback.invoke(ConnectionResult.ConnectionSuccess("billingClient is already ready, no need to start connection"))
            return
        }

        // The same callback receives both the setup result and any later disconnect, so one call
        // can invoke it more than once.
        billingClient.startConnection(object : BillingClientStateListener {
            /**
             * Called to notify that setup is complete.
             *
             * @param [billingResult] The notified [BillingResult].
             */
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (isSuccess(billingResult)) {
                    connectionCallback.invoke(
                        ConnectionResult.ConnectionSuccess(
                            billingResult.debugMessage
                        )
                    )
                } else {
                    connectionCallback.invoke(
                        ConnectionResult.ConnectionFailure(
                            toBillingResponseCode(billingResult.responseCode),
                            billingResult.debugMessage
                        )
                    )
                }
            }

            /**
             * Called to notify that connection to billing service has been lost.
             *
             * The connection can be re-established if necessary by calling [.startConnection].
             */
            override fun onBillingServiceDisconnected() {
                // Nothing here reconnects; calling startConnection again restores the link.
                connectionCallback.invoke(ConnectionResult.Disconnected)
            }
        })
    }

    fun launchPurchaseFlow(skuParams: SkuParams, purchaseFlowCallback: (app.billing2.BillingResult) -> Unit) {
        logger.debug("Purchasing $skuParams")
        // There are two async stages, the SKU lookup and then the flow launch; the callback gets
        // either the launch result or the lookup failure, both subtypes of
        // app.billing2.BillingResult.
        querySkuDetailsAsync(skuParams.toSkuDetailsParams(), { skuDetailsList ->
            if (skuDetailsList.count() != 1) {
                // The success branch guarantees a non-empty list, so this logs only when there are
                // extra items; first() then uses the first one and ignores the rest.
                logger.wtf("skuDetailsList has more than one item: $skuDetailsList")
            }
            purchaseFlowCallback.invoke(launchBillingFlow(skuDetailsList.first()))
        }, { result ->
            purchaseFlowCallback.invoke(result)
        })
    }

    /**
     * Query previous/pending purchases within the calling app.
     */
    fun queryPurchases(skuType: SkuType): PurchasesResult {
        // Unlike the other queries, this call is synchronous and returns its result directly.
        val purchasesResult = billingClient.queryPurchases(skuType.skuTypeName())
        val responseCode = purchasesResult.billingResult.responseCode
        val debugMessage = purchasesResult.billingResult.debugMessage
        val purchases = purchasesResult.purchasesList
        logger.debug("Received $skuType purchases with code $responseCode and message '$debugMessage'\nPurchases: $purchases")
        // The split matches onPurchasesUpdated: success keeps only PURCHASED items, while failure
        // keeps all purchases.
        return if (isSuccess(purchasesResult.billingResult) && (purchases != null)) {
            PurchasesResult.PurchaseSuccess(purchases.mapNotNull { this.toPurchasedInfo(it) })
        } else {
            PurchasesResult.PurchaseFailure(
                purchases?.map { it.toPurchaseInfo() },
                toBillingResponseCode(responseCode),
                debugMessage
            )
        }
    }

    fun querySkuDetails(skuParamsList: List<SkuParams>, skuInfoCallback: (SkuInfoResult) -> Unit) {
        logger.debug("Querying ${skuParamsList.size} available skus")
        // Each params object is queried on its own, so skuInfoCallback fires once per object as
        // each response arrives, and successes and failures can be mixed.
        skuParamsList.toSkuDetailsParamsList()
            .forEach { skuDetailsPrams ->
                querySkuDetailsAsync(skuDetailsPrams, { skuInfoList ->
                    skuInfoCallback.invoke(SkuInfoResult.SkuInfoSuccess(skuInfoList.map { it.toSkuInfo() }))
                }, { result ->
                    skuInfoCallback.invoke(result)
                })
            }
    }

    fun initialize(purchaseCallback: (PurchasesResult) -> Unit) {
        // The client is built on the application context. Calling initialize again replaces the
        // client together with its purchase listener.
        billingClient = BillingClient
            .newBuilder(activity.applicationContext)
            .setListener(createPurchaseListener(purchaseCallback))
            .enablePendingPurchases()
            .build()
    }
}
