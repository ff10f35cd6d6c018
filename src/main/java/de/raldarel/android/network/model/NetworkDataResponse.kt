/*
 * Holds the list of change items that a data response returns.
 */
package de.raldarel.android.network.model

data class NetworkDataResponse(val data: List<NetworkDataItem>) {

    // Collects the objects of type T from all items.
    inline fun <reified T> typedDataObjects(): List<T> {
        val list = mutableListOf<T?>()
        for (item: NetworkDataItem in data) {
            val values = mutableListOf<T?>()
            for (value: Any? in item.objects) {
                // T is reified, so the cast is checked at runtime; objects of other types become
                // null and are dropped, and order is kept.
                values.add(value as? T)
            }
            list.addAll(values.filterNotNull())
        }
        return list.filterNotNull()
    }
}
