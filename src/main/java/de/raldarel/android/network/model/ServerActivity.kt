/*
 * Wraps a single ServerUserActivity under the field name activity.
 */
package de.raldarel.android.network.model

data class ServerActivity(
    val activity: ServerUserActivity
)
