/*
 * Carries only an email address, as a single non-null string.
 */
package de.raldarel.android.network.model

data class ServerResetPasswordParams(val email: String)
