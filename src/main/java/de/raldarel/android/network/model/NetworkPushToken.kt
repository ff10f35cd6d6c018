/*
 * Gson body that carries a push token under the JSON key push_token.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

data class NetworkPushToken(
    @SerializedName("push_token")
    val pushToken: String
)
