/*
 * Generic envelope for a payload under the JSON key data, where T must be a non-null type.
 */
package de.raldarel.android.network.model

data class ServerData<T : Any>(
    val data: T
)
