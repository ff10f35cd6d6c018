/*
 * Generic envelope whose data field carries a list of items of type T.
 */
package de.raldarel.android.network.model

data class NetworkResponse<T>(
    val data: List<T>
)
