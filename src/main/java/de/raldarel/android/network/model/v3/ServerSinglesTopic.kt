/*
 * Holds one topic record: non-nullable id, name, description and integer sortIndex.
 */
package de.raldarel.android.network.model.v3

import h.b.b.x.c

data class ServerSinglesTopic(
    val id: String,
    val name: String,
    val description: String,
    @c("sort_index")
    val sortIndex: Int
)
