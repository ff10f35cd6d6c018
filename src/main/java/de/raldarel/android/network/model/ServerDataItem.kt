/*
 * Groups untyped objects under a change operation and an object type.
 */
package de.raldarel.android.network.model

data class ServerDataItem(
    val changeOperation: String,
    val objectType: String,
    val objects: List<Any>
) {
    /**
     * Keeps only the objects that are T, in their order, and is empty when none match.
     */
    inline fun <reified T> typedObjects(): List<T> = objects.filterIsInstance<T>()
}
