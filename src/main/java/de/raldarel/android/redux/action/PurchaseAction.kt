/*
 * Actions that set or clear a pending purchase for a SKU, record a transaction, set its status or
 * null it out, and move focus to a package by its id.
 */
package de.raldarel.android.redux.action

import app.action.Action
import app.billing.SkuParams
import app.state.PurchaseState

sealed class PurchaseAction : Action() {
	data class SetPurchaseIntent(val sku: SkuParams) : PurchaseAction()
	object ClearPurchaseIntent : PurchaseAction()
	data class SetTransaction(val transaction: PurchaseState.Transaction) : PurchaseAction()
	data class SetTransactionStatus(val transactionStatus: PurchaseState.TransactionStatus?) : PurchaseAction()
	data class MoveFocusTo(val packageId: String) : PurchaseAction()
}
