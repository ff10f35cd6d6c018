/*
 * Wraps a non-null user payload of any type T under the JSON key user.
 */
package de.raldarel.android.network.model

data class NetworkSignup<T : Any>(
    val user: T
)
