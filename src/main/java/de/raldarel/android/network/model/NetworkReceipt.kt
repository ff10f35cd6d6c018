/*
 * Purchase receipt payload that pairs the purchase body with the amount, currency and locale.
 */
package de.raldarel.android.network.model

data class NetworkReceipt(
    val receipt: NetworkReceiptBody,
    val amount: Int,
    val currency: String,
    val locale: String
)
