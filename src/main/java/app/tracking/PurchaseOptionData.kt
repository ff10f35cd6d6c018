/*
 * Carries a purchase option's SKU, price and currency for analytics.
 */
package app.tracking

data class PurchaseOptionData(
    val sku: String,
    val price: Double,
    val currency: String
)
