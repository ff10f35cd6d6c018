/*
 * Identifies a purchase by product ID and purchase token, with JSON keys matching the field names.
 */
package de.raldarel.android.network.model

data class NetworkReceiptBody(
    val productId: String,
    val purchaseToken: String
)
