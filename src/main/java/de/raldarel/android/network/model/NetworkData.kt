/*
 * Wraps any non-null payload T under a single data key.
 */
package de.raldarel.android.network.model

data class NetworkData<T : Any>(val data: T)
