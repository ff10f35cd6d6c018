/*
 * Body of a Facebook signup: the token under fb_token plus the language code.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

data class NetworkFacebookSignupParams(@SerializedName("fb_token") val fbToken: String,
                                       @SerializedName("language_code") val languageCode: String)
