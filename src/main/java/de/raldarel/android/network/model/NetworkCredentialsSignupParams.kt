/*
 * Body of an email signup: credentials, an optional name and the language under language_code.
 */
package de.raldarel.android.network.model

import com.google.gson.annotations.SerializedName

data class NetworkCredentialsSignupParams(val email: String,
                                          val password: String,
                                          val name: String?,
                                          @SerializedName("language_code") val languageCode: String)
