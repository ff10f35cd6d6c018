/*
 * Holds a single adid string, serialized under the key adid.
 */
package de.raldarel.android.network.model

data class NetworkAdid(val adid: String)
