package app.reducers

import app.state.PurchaseState
import app.store.Action

object PurchaseReducer {
  /**
   * Public entry point for purchase state; the logic lives in PurchaseReducerFn.
   */
  val reducer: (prev: PurchaseState, action: Action) -> PurchaseState  = PurchaseReducerFn
}
