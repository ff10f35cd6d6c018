package app.billing

/**
 * The two SKU kinds: customer packages map to Subscription and buy packages to Product.
 */
enum class SkuType {
    Subscription,
    Product
}
