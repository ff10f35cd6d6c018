/*
 * Purchase actions: set or clear a SKU purchase intent, store a transaction and its status, and
 * move focus to an id.
 */
package de.raldarel.android.main.action

import de.raldarel.android.domain.model.PurchaseModels.Transaction
import de.raldarel.android.domain.model.PurchaseModels.TransactionStatus
import de.raldarel.android.service.billing.Sku

sealed class PurchaseAction : Action() {
    data class SetPurchaseIntent(val sku: Sku) : PurchaseAction()
    object ClearPurchaseIntent : PurchaseAction()
    data class SetTransaction(val transaction: Transaction) : PurchaseAction()
    /**
     * The status type is nullable, so null can be dispatched as a status.
     */
    data class SetTransactionStatus(val transactionStatus: TransactionStatus?) : PurchaseAction()

    data class MoveFocusTo(val id: String) : PurchaseAction()
}
