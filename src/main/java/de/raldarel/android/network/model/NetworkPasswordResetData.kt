/*
 * Holds only the email address used for a password reset.
 */
package de.raldarel.android.network.model

data class NetworkPasswordResetData(val email: String)
