/*
 * Bundles a receipt body with its amount, currency and locale.
 */
package de.raldarel.android.network.model

data class ServerReceipt(
    val receipt: ServerReceiptBody,
    val amount: Int,
    val currency: String,
    val locale: String
)
