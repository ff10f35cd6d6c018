/*
 * Wraps a single ServerLoginParams value under the field name auth.
 */
package de.raldarel.android.network.model

data class ServerAuth(
    val auth: ServerLoginParams
)
