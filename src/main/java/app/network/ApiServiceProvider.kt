package app.network

import app.AppPreferences
import app.TokenStore
import app.config.ApiEndpoints
import app.net.converter.StringConverterFactory
import app.store.Store

import com.google.gson.GsonBuilder

import ce.u_2

import de.h_2
import de.raldarel.android.network.adapter.DataResponseDeserializer
import de.raldarel.android.network.model.NetworkDataResponse

import kd.a0_2

import java.util.concurrent.TimeUnit

import network.AuthInterceptor
import network.DefaultHeadersInterceptor
import network.ETagInterceptor
import network.HttpLogging
import network.LogoutOn401Interceptor

object ApiServiceProvider {
    private var apiService: ApiService? = null

    private fun buildHttpClient(sharedPrefs: AppPreferences, store: Store): a0_2 {
        return a0_2.a_2()
            .a(AuthInterceptor(TokenStore(sharedPrefs)))
            .a(DefaultHeadersInterceptor())
            .a(LogoutOn401Interceptor(store))
            .a(ETagInterceptor(sharedPrefs))
            .b(HttpLogging.createLoggingInterceptor())
            .e(30, TimeUnit.SECONDS)
            .J(30, TimeUnit.SECONDS)
            .c()
    }

    private fun buildRetrofit(baseUrl: String, client: a0_2): ApiService {
        val retrofitBuilder = u_2.b_2()
            .c(baseUrl)
            .g(client)
        return retrofitBuilder.buildApiService()
    }

    fun u_2.b_2.buildApiService(): ApiService {
        val gsonBuilder = GsonBuilder()
        // NetworkDataResponse is parsed by DataResponseDeserializer rather than by reflection.
        gsonBuilder.registerTypeAdapter(
            NetworkDataResponse::class.java, DataResponseDeserializer()
        )
        // Expects milliseconds and a numeric zone offset such as +0100.
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        // Null fields are written as JSON null instead of being left out.
        gsonBuilder.serializeNulls()
        val gson = gsonBuilder.create()
        return this
            .a(h_2.d())
            .b(StringConverterFactory())
            .b(ee.a_2.f(gson))
            .e()
            .b(ApiService::class.java)
    }

    /**
     * Returns null until an instance is created or set.
     */
    fun getApiService(): ApiService? {
        return apiService
    }

    /**
     * Passing null makes the next getOrCreateApiService build a fresh instance.
     */
    fun setApiService(apiService: ApiService?) {
        ApiServiceProvider.apiService = apiService
    }

    /**
     * Double-checked creation: the lock and a second check stop concurrent first calls from
     * building two instances. Once one exists, later sharedPrefs and store arguments are ignored.
     */
    fun getOrCreateApiService(
        sharedPrefs: AppPreferences,
        store: Store
    ): ApiService = apiService ?: synchronized(this) {
        apiService ?: buildRetrofit(ApiEndpoints.apiUrl, buildHttpClient(sharedPrefs, store))
            .also { setApiService(it) }
    }
}
