package network

import app.TokenStore
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the stored token as a bearer token. The token is read on each request, so a login or
 * logout takes effect from the next call on; without a token the request goes out unchanged.
 */
class AuthInterceptor(private val tokenStore: TokenStore) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = tokenStore.getToken() ?: return chain.proceed(chain.request())
        val request = chain.request().newBuilder()
            .header("Authorization", "Bearer $token")
            .build()
        return chain.proceed(request)
    }
}
