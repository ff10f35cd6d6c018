/*
 * Tag record with ID, title and category strings, each mapped by field name.
 */
package de.raldarel.android.network.model

data class NetworkTag(
    val id: String,
    val title: String,
    val category: String,
)
