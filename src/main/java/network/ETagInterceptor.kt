package network

import app.AppPreferences
import app.util.AppVersion
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Keeps the ETag of each GET request in AppPreferences and sends it back as If-None-Match, so an
 * unchanged resource is answered with 304. The key holds the app version, which
 * AppPreferences.removeStaleEtags relies on.
 */
class ETagInterceptor(private val prefs: AppPreferences) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.method != "GET") return chain.proceed(request)

        val key = "${AppVersion.current.text} ${request.url}"
        val etag = prefs.getEtag(key)
        val response = chain.proceed(
            if (etag == null) request
            else request.newBuilder().header("If-None-Match", etag).build()
        )
        val newEtag = response.header("ETag")
        if (response.isSuccessful && newEtag != null) prefs.putEtag(key, newEtag)
        return response
    }
}
