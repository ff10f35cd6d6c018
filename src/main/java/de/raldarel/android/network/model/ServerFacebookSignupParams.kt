/*
 * Facebook signup body that sends the token as fb_token and the language as language_code.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

data class ServerFacebookSignupParams(
    @SerializedName("fb_token")
    val fbToken: String,
    @SerializedName("language_code")
    val languageCode: String
)
