/*
 * Wraps one string under the JSON key gps_adid.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

data class NetworkGpsAdid(
    @SerializedName("gps_adid") val gpsAdid: String)
