/*
 * Wraps ServerLoginParams under a single "auth" JSON key.
 */
package de.raldarel.android.networking.model

data class ServerAuth(
    val auth: ServerLoginParams
)
