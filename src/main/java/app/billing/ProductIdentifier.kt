/*
 * Pairs a product id with an Android id to identify SKUs.
 */
package app.billing

data class ProductIdentifier(
    val productId: String,
    val androidId: String
)
