/*
 * Generic envelope that nests any non-null payload under a single data key.
 */
package de.raldarel.android.networking.model

data class ServerData<out T : Any>(
    val data: T
)
