/*
 * Holds a single email value as the parameters for resetting a password.
 */
package de.raldarel.android.network.model

data class NetworkResetPasswordParams(val email: String)
