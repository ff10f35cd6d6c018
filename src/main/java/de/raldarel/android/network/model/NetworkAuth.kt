/*
 * Wraps login parameters, which the JSON nests under the key "auth".
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

data class NetworkAuth(
    @SerializedName("auth")
    val networkLoginParams: NetworkLoginParams,
)
