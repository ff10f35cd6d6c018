package app.billing

/**
 * Product id and SKU type, produced from a Package by toSkuParams.
 */
data class SkuParams(
    val productId: ProductIdentifier,
    val type: SkuType
)
