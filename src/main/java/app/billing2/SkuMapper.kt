/*
 * Converts between the app's SKU models and Play Billing types, used as a mixin interface whose
 * members are extension functions. A product identifier becomes the SKU string
 * "productId_androidId" on the way out. SKU strings from Play are split back into identifiers on
 * the way in, and the type strings "inapp" and "subs" are mapped to SkuType in both directions.
 */
package app.billing2

import app.billing.ProductIdentifier
import app.billing.SkuInfo
import app.billing.SkuParams
import app.billing.SkuPurchase
import app.billing.SkuType
import app.logging.ErrorLogger
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams

interface SkuMapper {
    fun SkuType.skuTypeName(): String =
            when (this) {
                SkuType.Product      -> "inapp"
                SkuType.Subscription -> "subs"
            }

    /**
     * The round trip through productIdentifier only keeps productId intact when productId has no
     * underscore, because parsing splits at the first one.
     */
    fun ProductIdentifier.skuIdString(): String = "${productId}_$androidId"

    /**
     * An unknown type string throws IllegalStateException, so toSkuInfo fails for any type other
     * than "inapp" or "subs".
     */
    private val String.skuTypeFromName: SkuType
        get() =
            when (this) {
                "inapp" -> SkuType.Product
                "subs"  -> SkuType.Subscription
                else    -> error("Unable to convert $this to SkuType")
            }

    fun SkuParams.toSkuDetailsParams(): SkuDetailsParams {
        // One SkuParams gives a SkuDetailsParams with a one-element SKU list. The list variant
        // below groups by type instead, so [A product, B subscription, C product] gives one params
        // for A and C and one for B.
        val skuDetailsType = productId.skuIdString()
        return createSkuDetailsParams(
                skuDetailsType = listOf(skuDetailsType), skuType = type)
    }

    /**
     * Convert a list of [SkuParams] to a list of [SkuDetailsParams].
     */
    fun List<SkuParams>.toSkuDetailsParamsList(): List<SkuDetailsParams> =
            groupBy({ it.type }, { it.productId }).map { (type, ids) ->
                createSkuDetailsParams(skuDetailsType = ids.map { it.skuIdString() }, skuType = type)
            }

    fun SkuDetails.toSkuInfo(): SkuInfo {
        val skuString    = this.sku
        val skuId        = skuString.productIdentifier
        val skuType      = this.type.skuTypeFromName
        val title        = this.title
        val description  = this.description
        // The price is stored in micros and converted to a Double, so 1990000 becomes 1.99.
        val price        = (this.priceAmountMicros / 1e6)
        val currencyCode = this.priceCurrencyCode
        return SkuInfo(skuId, skuType, title, description, price, currencyCode)
    }

    fun Purchase.toPurchaseInfo(): SkuPurchase {
        // Only the first SKU of the purchase is kept. A purchase with no SKUs makes first() throw
        // NoSuchElementException.
        return SkuPurchase(skus.first().productIdentifier, purchaseToken)
    }

    private val String.productIdentifier: ProductIdentifier
        get() {
            val logger = ErrorLogger(SkuMapper::class.java)
            val requiredDelimiter = '_'
            // The split uses the first underscore, so "gold_a_b" gives ("gold", "a_b"). With no
            // underscore both parts are the whole string, so "gold" gives ("gold", "gold").
            val (productId, androidId) = substringBefore(requiredDelimiter) to
                                         substringAfter(requiredDelimiter)
            if (requiredDelimiter !in this) {
                logger.wtf("Sku does not contain $requiredDelimiter")
            }
            if (productId.isNullOrBlank()) {
                logger.wtf("Invalid productId $productId in Sku: $this")
            }
            if (androidId.isNullOrBlank()) {
                logger.wtf("Invalid androidId $androidId in Sku: $this")
            }
            // The checks only log, and the identifier is built even from malformed input.
            return ProductIdentifier(productId, androidId)
        }

    private fun createSkuDetailsParams(skuDetailsType: List<String>, skuType: SkuType): SkuDetailsParams {
        // The Play type string must match the kind of SKU in the list, which is why the list
        // variant builds one params per type.
        val billingSkuType = skuType.skuTypeName()
        return SkuDetailsParams.newBuilder().setSkusList(skuDetailsType).setType(billingSkuType)
                .build()
    }
}
