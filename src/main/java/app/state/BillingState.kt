package app.state

/**
 * Whether the billing client has finished connecting, so the purchases it knows are settled.
 */
data class BillingState(
    val isReady: Holder<Boolean> = Holder(false)
)
