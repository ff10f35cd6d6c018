/*
 * Maps the JSON key auth_token onto a single authToken property.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

data class ServerToken(@SerializedName("auth_token") val authToken: String)
