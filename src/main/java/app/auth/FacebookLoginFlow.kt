package app.auth

import android.net.Uri
import app.IntentHelper
import app.logging.ErrorLogger
import app.logging.logger
import java.security.SecureRandom

class FacebookLoginFlow(
    private val clientId: String,
    private val scheme: String,
    private val authService: AuthService,
    private val intentHelper: IntentHelper
) {

    private val tabsHelper: ErrorLogger = logger()
    private val loginParameters = LoginParameters(
        scheme = "https",
        host = "graph.facebook.com",
        path = "/oauth/authorize",
        clientId = clientId,
        redirectUri = Uri.Builder()
            .scheme(scheme)
            .authority("authorize")
            .build().toString(),
        responseType = "token",
        display = "touch",
        scope = "email"
    )

    private var completionHandler: (() -> Unit)? = null
    private var expectedState: String? = null

    fun handleRedirect(uri: Uri) {
        // Facebook returns token in uri meta fragment, which is inaccessible with Uri.getQueryParameters
        // Hack code: prepend "host?" to the uri fragment, so it is treated as a query parameter, which is easily parsed by builtin methods.
        val hackyUri = Uri.parse("host?" + uri.fragment)
        val token = hackyUri.getQueryParameter("access_token")
        // Cleared before the check, so each state matches only once and a repeated or late
        // redirect is rejected.
        val state = expectedState
        expectedState = null
        // A redirect without a started flow, or with a state other than the one sent, is refused
        // before the token is looked at.
        if (state == null || hackyUri.getQueryParameter("state") != state) {
            tabsHelper.error("Can't login. Facebook redirect does not match the started login flow.")
            // The completion handler runs on failure too, so the caller is not left waiting.
            didCompleteLogin()
        } else if (token == null) {
            tabsHelper.error("Can't login. Facebook didn't return access token. Uri: $uri")
            didCompleteLogin()
        } else {
            tabsHelper.info("Facebook login success!")
            authService.signUpWithFacebook(token, ::didCompleteLogin)
        }
    }

    /**
     * Executes when login flow is completed.
     */
    private fun didCompleteLogin() {
        completionHandler?.invoke()
        // Cleared after invoking, so a second completion does nothing.
        this.completionHandler = null
    }

    /**
     * Initiates login flow.
     *
     * @param completionHandler Handler to be called when the login flow completes.
     */
    fun startLogin(completionHandler: () -> Unit) {
        // Starting again replaces the previous handler and state; only a redirect from the latest
        // flow can match.
        this.completionHandler = completionHandler
        val state = newState()
        expectedState = state
        intentHelper.openUri(
            loginParameters.uri.buildUpon()
                .appendQueryParameter("state", state)
                .build()
        )
    }

    private fun newState(): String {
        // 32 random bytes become a 64-character lowercase hex string; for example, byte 0x0a
        // becomes "0a".
        val bytes = ByteArray(32)
        SecureRandom().nextBytes(bytes)
        return bytes.joinToString("") { "%02x".format(it) }
    }
}
