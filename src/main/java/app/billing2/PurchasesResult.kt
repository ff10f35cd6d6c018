/*
 * Purchase query or update outcome: success carries purchases; failure carries a response code,
 * message and possibly-null purchase list.
 */
package app.billing2

import app.billing.SkuPurchase

sealed class PurchasesResult {
    data class PurchaseSuccess(val skuPurchases: List<SkuPurchase>) : PurchasesResult()

    data class PurchaseFailure(
        val skuPurchases: List<SkuPurchase>?,
        val responseCode: BillingResponseCode,
        val message: String
    ) : PurchasesResult()
}
