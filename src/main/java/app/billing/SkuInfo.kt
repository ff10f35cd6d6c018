package app.billing

/**
 * SKU details; withSkuInfo copies description, price and currency into a Package.
 */
data class SkuInfo(
    val productId: ProductIdentifier,
    val type: SkuType,
    val title: String,
    val description: String,
    val price: Double,
    val currencyCode: String
)
