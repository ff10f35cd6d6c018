/*
 * Generic wrapper that puts any non-null payload type under user.
 */
package de.raldarel.android.network.model

data class ServerUser<T : Any>(val user: T)
