/*
 * Declares the app's HTTP API for Retrofit, with one method per endpoint. Each call returns an
 * RxJava Single or Completable, and the request is sent only when it is subscribed. Methods with a
 * fixed path resolve against the base URL that ApiServiceProvider sets from ApiEndpoints.apiUrl.
 * Methods that take a @Url parameter default to a full URL built on ApiEndpoints.serverUrl, and
 * that URL replaces the base URL. A Single<Response<String>> emits for any HTTP status, so the
 * caller must check the code. A plain Single or Completable fails on a non-2xx status.
 */
package app.network

import app.config.ApiEndpoints

import de.raldarel.android.network.model.NetworkActivity
import de.raldarel.android.network.model.NetworkAdid
import de.raldarel.android.network.model.NetworkAlias
import de.raldarel.android.network.model.NetworkAuth
import de.raldarel.android.network.model.NetworkContentMeditation
import de.raldarel.android.network.model.NetworkContentTag
import de.raldarel.android.network.model.NetworkCourse
import de.raldarel.android.network.model.NetworkCredentialsSignupParams
import de.raldarel.android.network.model.NetworkData
import de.raldarel.android.network.model.NetworkDataResponse
import de.raldarel.android.network.model.NetworkFacebookSignupParams
import de.raldarel.android.network.model.NetworkFavorite
import de.raldarel.android.network.model.NetworkGpsAdid
import de.raldarel.android.network.model.NetworkPartnerProgram
import de.raldarel.android.network.model.NetworkPasswordResetData
import de.raldarel.android.network.model.NetworkPushToken
import de.raldarel.android.network.model.NetworkReceipt
import de.raldarel.android.network.model.NetworkResponse
import de.raldarel.android.network.model.NetworkSignup
import de.raldarel.android.network.model.NetworkTag
import de.raldarel.android.network.model.NetworkToken
import de.raldarel.android.network.model.NetworkTopic
import de.raldarel.android.network.model.NetworkUser

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiService {
    /**
     * since is sent as a query number, for example ?since=1700, so only activities after that
     * value are requested.
     */
    @GET("v2/me/activities")
    fun fetchActivities(@Query("since") since: Long): Single<NetworkDataResponse>

    @GET("v2/me")
    fun fetchMe(): Single<NetworkDataResponse>

    @POST("v2/me/activities")
    fun postActivity(@Body activity: NetworkActivity): Single<String>

    /**
     * This and submitGpsAdid post to the same path and differ only in the body type that Gson
     * serializes.
     */
    @POST("v2/me/device_ids")
    fun submitAdid(@Body adid: NetworkAdid): Single<Response<String>>

    @POST("v2/me/device_ids")
    fun submitGpsAdid(@Body gpsAdid: NetworkGpsAdid): Single<Response<String>>

    @GET
    fun segments(@Url url: String = ApiEndpoints.serverUrl + "v2/me/segments"): Single<NetworkDataResponse>

    @POST
    fun submitPushToken(
        @Url url: String = ApiEndpoints.serverUrl + "v2/me/push_tokens",
        @Body token: NetworkPushToken
    ): Single<Response<String>>

    @HTTP(method = "DELETE", hasBody = true)
    fun unregisterPushToken(
        @Url url: String = ApiEndpoints.serverUrl + "v2/me/push_tokens",
        @Body token: NetworkPushToken
    ): Completable

    @GET("v2/me/token/refresh")
    fun refreshToken(): Single<NetworkData<NetworkToken>>

    @PUT("v2/me")
    fun updateMe(@Body signup: NetworkSignup<NetworkUser>): Single<NetworkDataResponse>

    @GET("v2/packages")
    fun fetchPackages(@Query("lang") lang: String): Single<NetworkDataResponse>

    @PUT("v2/payments/validate")
    fun validatePayments(): Single<NetworkDataResponse>

    @POST("v2/payments")
    fun postReceipt(@Body receipt: NetworkReceipt): Single<NetworkDataResponse>

    /**
     * Posts with no parameters besides the URL, so Retrofit sends an empty body.
     */
    @POST
    fun unlockCoreLibraryContent(
        @Url url: String = ApiEndpoints.serverUrl + "v4.0/me/subscriptions/unlock_core_library_content"
    ): Single<Response<String>>

    /**
     * url has a default but comes before lang and segments, which have none, so callers must name
     * lang and segments to keep the default URL. The same holds for the other content lists below.
     * segments is null (and left out of the URL) when there are no segment ids to send.
     */
    @GET
    fun contentTags(
        @Url url: String = ApiEndpoints.serverUrl + "v4.1.0/content/content_tags",
        @Query("lang") lang: String,
        @Query("segments") segments: String?
    ): Single<NetworkResponse<NetworkContentTag>>

    @GET
    fun meditations(
        @Url url: String = ApiEndpoints.serverUrl + "v4.0/content/meditations",
        @Query("lang") lang: String,
        @Query("segments") segments: String?
    ): Single<NetworkResponse<NetworkContentMeditation>>

    /**
     * Fetches the partner_programs list under the v4.1.0 prefix, like contentTags; the other
     * content lists use v4.0.
     */
    @GET
    fun seldaLia(
        @Url url: String = ApiEndpoints.serverUrl + "v4.1.0/content/partner_programs",
        @Query("lang") lang: String,
        @Query("segments") segments: String?
    ): Single<NetworkResponse<NetworkPartnerProgram>>

    @GET
    fun tags(
        @Url url: String = ApiEndpoints.serverUrl + "v4.0/content/tags",
        @Query("lang") lang: String,
        @Query("segments") segments: String?
    ): Single<NetworkResponse<NetworkTag>>

    @GET
    fun courses(
        @Url url: String = ApiEndpoints.serverUrl + "v4.0/content/courses",
        @Query("lang") lang: String,
        @Query("segments") segments: String?
    ): Single<NetworkResponse<NetworkCourse>>

    @GET
    fun topics(
        @Url url: String = ApiEndpoints.serverUrl + "v4.0/content/topics",
        @Query("lang") lang: String,
        @Query("segments") segments: String?
    ): Single<NetworkResponse<NetworkTopic>>

    @GET
    fun aliases(
        @Url url: String = ApiEndpoints.serverUrl + "v4.0/content/aliases",
        @Query("lang") lang: String,
        @Query("segments") segments: String?
    ): Single<NetworkResponse<NetworkAlias>>

    /**
     * Unlike the content lists, favorites take no lang or segments filter.
     */
    @GET
    fun favorites(
        @Url url: String = ApiEndpoints.serverUrl + "v4.0/me/favorites"
    ): Single<NetworkResponse<NetworkFavorite>>

    @POST
    fun uploadFavorite(
        @Url url: String = ApiEndpoints.serverUrl + "v4.0/me/favorites",
        @Body favorite: NetworkFavorite
    ): Single<NetworkData<NetworkFavorite>>

    /**
     * Has no default URL because the path must end in the favorite's id; the
     * deleteFavorite(favoriteId) extension builds it.
     */
    @DELETE
    fun deleteFavorite(
        @Url url: String
    ): Single<Response<String>>

    /**
     * uid is passed as a query value; this path has no version prefix, unlike the other endpoints.
     */
    @GET
    fun abCampaigns(
        @Url url: String = ApiEndpoints.serverUrl + "ab/client/fetch",
        @Query("uid") uid: String
    ): Single<NetworkDataResponse>

    /**
     * A relative path, so it goes to the apiUrl base under the v2.1.0 prefix.
     */
    @GET("v2.1.0/coach")
    fun fetchCoach(@Query("lang") lang: String): Single<NetworkDataResponse>

    @POST("v2/login")
    fun login(@Body auth: NetworkAuth): Single<NetworkData<NetworkToken>>

    /**
     * Both signup methods post to v2/signup and differ only in the params type inside
     * NetworkSignup.
     */
    @POST("v2/signup")
    fun signupWithFacebook(@Body signup: NetworkSignup<NetworkFacebookSignupParams>): Single<NetworkData<NetworkToken>>

    @POST("v2/signup")
    fun signupWithCredentials(@Body signup: NetworkSignup<NetworkCredentialsSignupParams>): Single<NetworkData<NetworkToken>>

    @POST("v2/forgot")
    fun requestPasswordReset(@Body data: NetworkPasswordResetData): Single<String>

    @GET
    fun faq(
        @Url url: String = ApiEndpoints.serverUrl + "v2/faq",
        @Query("lang") lang: String
    ): Single<NetworkDataResponse>
}
