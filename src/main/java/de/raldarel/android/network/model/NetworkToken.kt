/*
 * Holds an auth token that is read from or written as the JSON key auth_token.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

data class NetworkToken(
    @SerializedName("auth_token")
    val authToken: String
)
