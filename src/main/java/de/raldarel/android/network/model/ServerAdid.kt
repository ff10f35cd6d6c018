/*
 * Data class holding one non-null adid string, compared by value.
 */
package de.raldarel.android.network.model

data class ServerAdid(
    val adid: String
)
