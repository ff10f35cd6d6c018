package app.auth

import android.net.Uri

/**
 * Parameters required for a login flow.
 */
data class LoginParameters(
    val scheme: String,
    val host: String,
    val path: String,
    val clientId: String,
    val redirectUri: String,
    val responseType: String,
    val display: String,
    val scope: String
) {
    /**
     * Authorization URI built from these parameters.
     */
    val uri: Uri = Uri.Builder()
        .scheme(scheme)
        .authority(host)
        .path(path)
        .appendQueryParameter("client_id", clientId)
        .appendQueryParameter("redirect_uri", redirectUri)
        .appendQueryParameter("response_type", responseType)
        .appendQueryParameter("display", display)
        .appendQueryParameter("scope", scope)
        .build()
}
