/*
 * Gson body that carries a single string under the JSON key gps_adid.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

data class ServerGpsAdid(
    @SerializedName("gps_adid")
    val gpsAdid: String
)
