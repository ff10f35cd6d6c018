/*
 * Store state for purchases: the item in focus, a pending purchase intent, the current transaction
 * and its status. Each one is empty by default.
 */
package app.state

import app.None
import app.Option
import app.billing.SkuParams

data class PurchaseState(
    val purchaseItemInFocus: Holder<Option<String>> = Holder(None),
    val purchaseIntent: Holder<Option<SkuParams>> = Holder(None),
    val transaction: Holder<Option<Transaction>> = Holder(None),
    val transactionStatus: Holder<Option<TransactionStatus>> = Holder(None)
) {

    /**
     * Identifies a purchase by product, Android id and purchase token, along with who started it.
     */
    data class Transaction(
        val productId: String,
        val androidId: String,
        val purchaseToken: String,
        val initiator: Initiator
    ) {
        enum class Initiator {
            User,   // transaction initiated by user
            App     // transaction initiated internally
        }
    }

    enum class TransactionStatus {
        Success
    }

}
