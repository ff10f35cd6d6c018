/*
 * Billing action; SetReady carries a single readiness flag as payload.
 */
package app.action

sealed class BillingAction : Action() {
    data class SetReady(val isReady: Boolean) : BillingAction()
}
