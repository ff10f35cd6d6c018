/*
 * Stores purchase flow values from purchase actions, one field per action: focused package id,
 * purchase intent sku, transaction and transaction status are each wrapped as an option. The
 * intent is the only field with a clear action, which resets it to None; the other fields are only
 * overwritten. Unknown actions return prev.
 */
package app.reducers

import app.state.Holder
import app.state.PurchaseState
import app.store.Action
import app.toOption
import app.None
import de.raldarel.android.redux.action.PurchaseAction

internal object PurchaseReducerFn : (PurchaseState, Action) -> PurchaseState {
  override fun invoke(prev: PurchaseState, action: Action): PurchaseState {
    var state: PurchaseState = prev
    if (action is PurchaseAction.MoveFocusTo) {
      state =
          state.copy(purchaseItemInFocus = Holder(action.packageId.toOption()))
    } else if (action is PurchaseAction.SetPurchaseIntent) {
      state = state.copy(purchaseIntent = Holder(action.sku.toOption()))
    } else if (action is PurchaseAction.ClearPurchaseIntent) {
      state = state.copy(purchaseIntent = Holder(None))
    } else if (action is PurchaseAction.SetTransaction) {
      state = state.copy(transaction = Holder(action.transaction.toOption()))
    } else if (action is PurchaseAction.SetTransactionStatus) {
      state = state.copy(transactionStatus = Holder(action.transactionStatus.toOption()))
    }
    return state
  }

}
