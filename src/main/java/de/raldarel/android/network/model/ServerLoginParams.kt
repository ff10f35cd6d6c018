/*
 * Pairs an email with a password, both non-null strings.
 */
package de.raldarel.android.network.model

data class ServerLoginParams(val email: String, val password: String)
