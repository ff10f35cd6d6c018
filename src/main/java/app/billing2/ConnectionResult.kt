/*
 * Outcome of a billing connection attempt: success or failure with its debug message, or a later
 * service disconnect.
 */
package app.billing2

import app.store.NamedBase

sealed class ConnectionResult : NamedBase() {
    data class ConnectionSuccess(val message: String) : ConnectionResult()
    data class ConnectionFailure(val responseCode: BillingResponseCode, val message: String) : ConnectionResult()
    object Disconnected : ConnectionResult()
}
