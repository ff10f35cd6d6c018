package de.raldarel.android.networking.model

data class ServerDataItem(
    val changeOperation: String,
    val objectType: String,
    val objects: List<Any>
) {
    // Keeps only the objects that are of type T
    inline fun <reified T> typedObjects(): List<T> {
        // Objects that are not T are silently dropped and order is kept. Yields an empty list when
        // nothing matches.
        return objects.mapNotNull { it as? T }
    }
}
