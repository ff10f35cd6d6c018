/*
 * Pairs productId with purchaseToken, both non-null, without SerializedName key overrides.
 */
package de.raldarel.android.network.model

data class ServerReceiptBody(
    val productId: String,
    val purchaseToken: String
)
