/*
 * Holds change items and gathers objects of type T across all of them, in item order.
 */
package de.raldarel.android.network.model

data class ServerDataResponse(val data: List<ServerDataItem>) {
    inline fun <reified T> typedDataObjects(): List<T> = data.flatMap { it.typedObjects<T>() }
}
