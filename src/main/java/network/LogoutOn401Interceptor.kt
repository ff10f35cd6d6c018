package network

import app.logging.logger
import app.store.Store
import de.raldarel.android.redux.action.AuthAction
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs the user out when the server refuses the token a request carried. A 401 to a request
 * without a token (a failed login) leaves the session alone.
 */
class LogoutOn401Interceptor(private val store: Store) : Interceptor {

    private val logger = logger()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (response.code == 401 && request.header("Authorization") != null) {
            logger.info("Token refused for ${request.url.encodedPath}, logging out")
            store.dispatch(AuthAction.Logout)
        }
        return response
    }
}
