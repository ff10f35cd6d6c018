package de.raldarel.android.network.model

data class NetworkDataItem(val changeOperation: String,
                           val objectType: String,
                           val objects: List<Any>) {

    // Keeps only the objects that are instances of T.
    inline fun <reified T> typedObjects(): List<T> {
        val list = mutableListOf<T?>()
        for (value: Any? in objects) {
            // An object that is not a T becomes null here, and filterNotNull drops it while
            // keeping the rest in order.
            list.add(value as? T)
        }
        return list.filterNotNull()
    }
}
