/*
 * Wraps a single push token, which Gson names push_token in JSON.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

data class ServerPushToken(
    @SerializedName("push_token")
    val pushToken: String
)
