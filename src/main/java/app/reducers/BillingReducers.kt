/*
 * Sets isReady, wrapped in a Holder, on SetReady; every other action leaves the state unchanged.
 */
package app.reducers

import app.action.BillingAction
import app.state.BillingState
import app.state.Holder

val billingReducer: Reducer<BillingState> = { state, action ->
    when (action) {
        is BillingAction.SetReady -> state.copy(isReady = Holder(action.isReady))
        else -> state
    }
}
