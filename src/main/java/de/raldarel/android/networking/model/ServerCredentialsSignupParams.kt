/*
 * Signup request body for email and password; Gson writes languageCode under the key
 * language_code.
 */
package de.raldarel.android.networking.model

import com.google.gson.annotations.SerializedName

data class ServerCredentialsSignupParams(
    val email: String,
    val password: String,
    val name: String?,
    @SerializedName("language_code")
    val languageCode: String
)
