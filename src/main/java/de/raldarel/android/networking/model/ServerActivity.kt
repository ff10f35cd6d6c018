/*
 * Wraps a ServerUserActivity under a single "activity" JSON key.
 */
package de.raldarel.android.networking.model

data class ServerActivity(
    val activity: ServerUserActivity
)
