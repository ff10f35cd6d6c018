/*
 * Model holding a single "adid" string value as its only field.
 */
package de.raldarel.android.networking.model

data class ServerAdid(
    val adid: String
)
