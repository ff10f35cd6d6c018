/*
 * Builds one ApiService and shares it for the whole process. The OkHttp client chains the auth,
 * default-header, logout-on-401 and ETag interceptors, with logging at the network level. Gson and
 * the RxJava adapter are then attached through a Retrofit builder.
 */
package app.network

import app.AppPreferences
import app.TokenStore
import app.config.ApiEndpoints
import app.net.converter.StringConverterFactory
import app.store.Store

import com.google.gson.GsonBuilder

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import de.raldarel.android.network.adapter.DataResponseDeserializer
import de.raldarel.android.network.model.NetworkDataResponse

import okhttp3.OkHttpClient

import java.util.concurrent.TimeUnit

import network.AuthInterceptor
import network.DefaultHeadersInterceptor
import network.ETagInterceptor
import network.HttpLogging
import network.LogoutOn401Interceptor

object ApiServiceProvider {
    @Volatile
    private var apiService: ApiService? = null

    private fun buildHttpClient(sharedPrefs: AppPreferences, store: Store): OkHttpClient {
        // Application interceptors act on requests in the order they are added and on responses in
        // reverse. The network interceptor logs the request as actually sent, including headers
        // the others add.
        return OkHttpClient.Builder()
            .addInterceptor(AuthInterceptor(TokenStore(sharedPrefs)))
            .addInterceptor(DefaultHeadersInterceptor())
            .addInterceptor(LogoutOn401Interceptor(store))
            .addInterceptor(ETagInterceptor(sharedPrefs))
            .addNetworkInterceptor(HttpLogging.createLoggingInterceptor())
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    private fun buildRetrofit(baseUrl: String, client: OkHttpClient): ApiService {
        val retrofitBuilder = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
        return retrofitBuilder.buildApiService()
    }

    /**
     * Converter order matters: Retrofit uses the first factory that accepts a type, so
     * StringConverterFactory is consulted before Gson.
     */
    fun Retrofit.Builder.buildApiService(): ApiService {
        val gsonBuilder = GsonBuilder()
        gsonBuilder.registerTypeAdapter(
            NetworkDataResponse::class.java, DataResponseDeserializer()
        )
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        // Null fields are written as JSON null rather than left out.
        gsonBuilder.serializeNulls()
        val gson = gsonBuilder.create()
        return this
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(StringConverterFactory())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(ApiService::class.java)
    }

    fun getApiService(): ApiService? {
        return apiService
    }

    /**
     * Setting null makes the next getOrCreateApiService call build a fresh client.
     */
    fun setApiService(apiService: ApiService?) {
        ApiServiceProvider.apiService = apiService
    }

    fun getOrCreateApiService(
        sharedPrefs: AppPreferences,
        store: Store
    ): ApiService = apiService ?: synchronized(this) {
        apiService ?: buildRetrofit(ApiEndpoints.apiUrl, buildHttpClient(sharedPrefs, store))
            .also { setApiService(it) }
    }
}
