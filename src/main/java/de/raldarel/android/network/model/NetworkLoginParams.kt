/*
 * Holds an email and password pair used for login.
 */
package de.raldarel.android.network.model

data class NetworkLoginParams(
    val email: String,
    val password: String
)
