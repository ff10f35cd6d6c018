/*
 * Wraps a segment id; the SerializedName just repeats the property name.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

data class ServerSegment(@SerializedName("id") val id: String)
