/*
 * Result of launching a billing flow, carrying the debug message and, on failure, the mapped code.
 */
package app.billing2

sealed class BillingFlowResult : BillingResult() {
    data class BillingFlowSuccess(val message: String) : BillingFlowResult()
    data class BillingFlowFailure(val responseCode: BillingResponseCode, val message: String) : BillingFlowResult()
}
