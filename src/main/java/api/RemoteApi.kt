/*
 * Declares one streaming GET whose URL is supplied on each call instead of being fixed in an
 * annotation.
 */
package api

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface RemoteApi {

    @Streaming
    @GET
    fun fetch(@Url url: String): io.reactivex.Single<ResponseBody>

}
