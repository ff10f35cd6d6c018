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

import fe.f_2
import fe.h_2
import fe.o_2
import fe.p_2
import fe.t_2
import fe.y_2

import kb.v_2

interface ApiService {
    @f_2("v2/me/activities")
    fun fetchActivities(@t_2("since") since: Long): v_2<NetworkDataResponse>

    @f_2("v2/me")
    fun fetchMe(): v_2<NetworkDataResponse>

    @o_2("v2/me/activities")
    fun postActivity(@fe.a_2 activity: NetworkActivity): v_2<String>

    /**
     * submitAdid and submitGpsAdid post to the same path and differ only in body type.
     */
    @o_2("v2/me/device_ids")
    fun submitAdid(@fe.a_2 adid: NetworkAdid): v_2<ce.t_2<String>>

    @o_2("v2/me/device_ids")
    fun submitGpsAdid(@fe.a_2 gpsAdid: NetworkGpsAdid): v_2<ce.t_2<String>>

    /**
     * The default URL joins ApiEndpoints.serverUrl and the path with no separator, so serverUrl
     * must end with "/".
     */
    @f_2
    fun segments(@y_2 url: String = ApiEndpoints.serverUrl + "v2/me/segments"): v_2<NetworkDataResponse>

    @o_2
    fun submitPushToken(
        @y_2 url: String = ApiEndpoints.serverUrl + "v2/me/push_tokens",
        @fe.a_2 token: NetworkPushToken
    ): v_2<ce.t_2<String>>

    /**
     * The "DELETE" method is declared with hasBody = true so the token can travel in the body. The
     * URL is the same one submitPushToken uses.
     */
    @h_2(method = "DELETE", hasBody = true)
    fun unregisterPushToken(
        @y_2 url: String = ApiEndpoints.serverUrl + "v2/me/push_tokens",
        @fe.a_2 token: NetworkPushToken
    ): kb.b_2

    @f_2("v2/me/token/refresh")
    fun refreshToken(): v_2<NetworkData<NetworkToken>>

    /**
     * Same path as fetchMe, and both return NetworkDataResponse.
     */
    @p_2("v2/me")
    fun updateMe(@fe.a_2 signup: NetworkSignup<NetworkUser>): v_2<NetworkDataResponse>

    @f_2("v2/packages")
    fun fetchPackages(@t_2("lang") lang: String): v_2<NetworkDataResponse>

    @p_2("v2/payments/validate")
    fun validatePayments(): v_2<NetworkDataResponse>

    @o_2("v2/payments")
    fun postReceipt(@fe.a_2 receipt: NetworkReceipt): v_2<NetworkDataResponse>

    @o_2
    fun unlockCoreLibraryContent(
        @y_2 url: String = ApiEndpoints.serverUrl + "v4.0/me/subscriptions/unlock_core_library_content"
    ): v_2<ce.t_2<String>>

    /**
     * url has a default but comes before lang and segments, which have none, so callers must name
     * lang and segments to keep the default URL. The same holds for the other content lists below.
     */
    @f_2
    fun contentTags(
        @y_2 url: String = ApiEndpoints.serverUrl + "v4.1.0/content/content_tags",
        @t_2("lang") lang: String,
        @t_2("segments") segments: String
    ): v_2<NetworkResponse<NetworkContentTag>>

    @f_2
    fun meditations(
        @y_2 url: String = ApiEndpoints.serverUrl + "v4.0/content/meditations",
        @t_2("lang") lang: String,
        @t_2("segments") segments: String
    ): v_2<NetworkResponse<NetworkContentMeditation>>

    @f_2
    fun seldaLia(
        @y_2 url: String = ApiEndpoints.serverUrl + "v4.1.0/content/partner_programs",
        @t_2("lang") lang: String,
        @t_2("segments") segments: String
    ): v_2<NetworkResponse<NetworkPartnerProgram>>

    @f_2
    fun tags(
        @y_2 url: String = ApiEndpoints.serverUrl + "v4.0/content/tags",
        @t_2("lang") lang: String,
        @t_2("segments") segments: String
    ): v_2<NetworkResponse<NetworkTag>>

    @f_2
    fun courses(
        @y_2 url: String = ApiEndpoints.serverUrl + "v4.0/content/courses",
        @t_2("lang") lang: String,
        @t_2("segments") segments: String
    ): v_2<NetworkResponse<NetworkCourse>>

    @f_2
    fun topics(
        @y_2 url: String = ApiEndpoints.serverUrl + "v4.0/content/topics",
        @t_2("lang") lang: String,
        @t_2("segments") segments: String
    ): v_2<NetworkResponse<NetworkTopic>>

    @f_2
    fun aliases(
        @y_2 url: String = ApiEndpoints.serverUrl + "v4.0/content/aliases",
        @t_2("lang") lang: String,
        @t_2("segments") segments: String
    ): v_2<NetworkResponse<NetworkAlias>>

    @f_2
    fun favorites(
        @y_2 url: String = ApiEndpoints.serverUrl + "v4.0/me/favorites"
    ): v_2<NetworkResponse<NetworkFavorite>>

    @o_2
    fun uploadFavorite(
        @y_2 url: String = ApiEndpoints.serverUrl + "v4.0/me/favorites",
        @fe.a_2 favorite: NetworkFavorite
    ): v_2<NetworkData<NetworkFavorite>>

    /**
     * There is no default URL because it has to include the favorite id. FavoriteExtensions builds
     * it.
     */
    @fe.b_2
    fun deleteFavorite(
        @y_2 url: String
    ): v_2<ce.t_2<String>>

    /**
     * This path has no version prefix, unlike the other endpoints.
     */
    @f_2
    fun abCampaigns(
        @y_2 url: String = ApiEndpoints.serverUrl + "ab/client/fetch",
        @t_2("uid") uid: String
    ): v_2<NetworkDataResponse>

    @f_2("v2.1.0/coach")
    fun fetchCoach(@t_2("lang") lang: String): v_2<NetworkDataResponse>

    @o_2("v2/login")
    fun login(@fe.a_2 auth: NetworkAuth): v_2<NetworkData<NetworkToken>>

    /**
     * Both signup calls share "v2/signup". The body's params type tells the two kinds apart.
     */
    @o_2("v2/signup")
    fun signupWithFacebook(@fe.a_2 signup: NetworkSignup<NetworkFacebookSignupParams>): v_2<NetworkData<NetworkToken>>

    @o_2("v2/signup")
    fun signupWithCredentials(@fe.a_2 signup: NetworkSignup<NetworkCredentialsSignupParams>): v_2<NetworkData<NetworkToken>>

    @o_2("v2/forgot")
    fun requestPasswordReset(@fe.a_2 data: NetworkPasswordResetData): v_2<String>

    @f_2
    fun faq(
        @y_2 url: String = ApiEndpoints.serverUrl + "v2/faq",
        @t_2("lang") lang: String
    ): v_2<NetworkDataResponse>
}
