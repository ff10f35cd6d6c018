package network

import app.util.AppVersion
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the headers every API request carries: the accepted format and the app's version.
 */
class DefaultHeadersInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("Accept", "application/json")
            .header("X-App-Version", AppVersion.current.text)
            .build()
        return chain.proceed(request)
    }
}
