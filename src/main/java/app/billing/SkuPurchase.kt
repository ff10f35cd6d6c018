package app.billing

/**
 * Links a purchased product identifier to its purchase token string.
 */
data class SkuPurchase(val productId: ProductIdentifier, val purchaseToken: String)
