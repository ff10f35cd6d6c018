/*
 * Refreshes the stored auth token when its payload has no uuid claim. Each time the latest
 * authenticated flag and reachability from the store are both favourable, the current token is
 * read from the token store and its JWT payload is decoded. Only tokens whose uuid is missing,
 * empty or unreadable lead to a refresh request. The token from a successful response replaces the
 * stored one. Request failures go through the retry policy, and a failure that reaches the
 * subscriber is logged and ends the stream.
 */
package app.auth

import android.annotation.SuppressLint
import app.TokenStore
import app.toOption
import app.filterSome
import app.di.AppTask
import app.extensions.observeOnIo
import app.extensions.isRetryableNetworkError
import app.flow2.RetryPolicy
import app.network.ApiService
import app.store.Store
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import de.raldarel.android.network.model.NetworkData
import de.raldarel.android.network.model.NetworkToken
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.subscribeBy
import okio.ByteString.Companion.decodeBase64
import reachability.Reachability

class TokenRefresher(
    private val keyStore: TokenStore,
    private val restClient: ApiService,
    private val store: Store
) : AppTask(), RetryPolicy {

    @SuppressLint("CheckResult")
    override fun run() {
        // combineLatest emits only after both sources have emitted once, and then again on every
        // change of either. For example, (true, reachable) followed by a reachability change gives
        // a new pair.
        val combinedObservable: Observable<Pair<Boolean, Reachability>> =
            Observables.combineLatest(observeAuthenticated(), observeReachability())

        // The steps must keep this order. The token is re-read for each trigger, so a token stored
        // by an earlier refresh is checked again before any new request.
        combinedObservable
            .filterReachableAuthenticated()
            .mapToStoredToken()
            .filterTokensLackingUuid()
            .requestTokenRefresh()
            .subscribeBy(
                onError = { error -> logger.error("Error while refreshing and storing token", error) },
                onNext = { result ->
                    val authToken = result.data.authToken
                    keyStore.setToken(authToken)
                    logger.debug("Token has been refreshed and stored successfully")
                }
            )
    }

    private fun Observable<Pair<Boolean, Reachability>>.filterReachableAuthenticated(): Observable<Unit> {
        // The pair carries no data downstream. Unit is only a trigger, so the token is always read
        // fresh from the store.
        return this.observeOnIo()
            .filter { (authenticated, reachability) -> authenticated && reachability.isReachable() }
            .map { }
    }

    private fun Observable<Unit>.mapToStoredToken(): Observable<String> {
        // A null token becomes an empty Option and is dropped by filterSome, so there is no
        // request when no token is stored.
        return this
            .map { keyStore.getToken().toOption() }
            .filterSome()
    }

    private fun Observable<String>.filterTokensLackingUuid(): Observable<String> {
        // The predicate is true when extractUuid returns null or "". Decode or parse failures
        // therefore also let the token through to a refresh, and a token with a non-empty uuid is
        // dropped.
        return this.filter { token: String ->
            extractUuid(token)
                .isNullOrEmpty()
                .also { tokenLacksUuid ->
                    if (tokenLacksUuid) {
                        logger.debug("No UUID found in token, refreshing token")
                    }
                }
        }
    }

    private fun Observable<String>.requestTokenRefresh(): Observable<NetworkData<NetworkToken>> {
        // flatMapSingle subscribes to each refresh as soon as its trigger arrives, so quickly
        // repeated triggers can put several requests in flight at once.
        return this.flatMapSingle { refreshTokenSingle(it) }
    }

    private fun refreshTokenSingle(token: String): Single<NetworkData<NetworkToken>> {
        val refreshTokenSingle = restClient.refreshToken()

        return refreshTokenSingle
            .retryWithDelay()
            .onErrorIf { throwable: Throwable ->
                return@onErrorIf throwable.isRetryableNetworkError()
                    .also { isRetry ->
                        if (isRetry) {
                            logger.warn("Request failed to refresh token", throwable)
                        }
                    }
                    .not()
            }
    }

    private fun observeAuthenticated(): Observable<Boolean> {
        return store.observeState(AuthStateSelector)
    }

    private fun observeReachability(): Observable<Reachability> {
        return store.observeState(ReachabilityStateSelector)
    }

    // Reads the "uuid" claim from the base64 encoded payload part of the JWT
    private fun extractUuid(jwt: String): String? {
        // Takes the segment between the first two dots. For "h.p.s" this is "p". With no dot at
        // all, both calls return the whole string, so the entire input is decoded.
        val chunk = jwt.substringAfter(".").substringBefore(".")
        // Okio returns null for text that is not valid base64, which makes the uuid null and the
        // token counts as lacking one.
        val json = chunk.decodeBase64()?.utf8() ?: return null
        try {
            // Gson yields null for empty input, and the safe call then turns it into a null uuid.
            return Gson().fromJson(
                /* json = */ json,
                /* classOfT = */ JsonWithUuid::class.java
            )?.uuid
        } catch (e: JsonSyntaxException) {
            // Malformed JSON is logged and treated like a missing uuid.
            logger.error("Unable to create JSON out of $json", e)
            return null
        }
    }

    /**
     * Only the "uuid" key is mapped. Any other claims in the payload are ignored.
     */
    private data class JsonWithUuid(
        @SerializedName("uuid")
        val uuid: String?
    )
}
