/*
 * Email-and-password signup body in which name may be null and the language goes under
 * language_code.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

data class ServerCredentialsSignupParams(
    val email: String,
    val password: String,
    val name: String?,
    @SerializedName("language_code")
    val languageCode: String
)
