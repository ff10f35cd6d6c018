/*
 * Builds the Retrofit service for remote fetches: an OkHttp client with a logging interceptor and
 * a long read timeout is plugged into Retrofit with an RxJava 2 call adapter, so calls return
 * Single values.
 */
package api

import network.HttpLogging
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit

object ApiClient {
    fun create(baseUrl: String = "http://not.us.ed/"): RemoteApi {
        val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(createHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        return retrofit.create(RemoteApi::class.java)
    }

    private fun createHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
                .addInterceptor(HttpLogging.createLoggingInterceptor())
                .readTimeout(600L, TimeUnit.SECONDS)
                .build()
    }
}
