/*
 * Exercises the ApiService that ApiServiceProvider builds, with real HTTP calls to the test
 * backend and blocking Rx calls. setUp passes null to setApiService before calling
 * getOrCreateApiService, so the service is created with this test's AppPreferences instead of
 * being carried over from an earlier test. The token set in those preferences is what later calls
 * authenticate with. The tests cover signup, login, refused logins, language-dependent content,
 * favorites, logout on a refused token and ETag reuse.
 */
package app.network

import android.app.Application
import app.AppPreferences
import app.config.ApiEndpoints
import app.store.AppStore
import app.util.AppVersion
import de.raldarel.android.network.model.NetworkAuth
import de.raldarel.android.network.model.NetworkCredentialsSignupParams
import de.raldarel.android.network.model.NetworkFavorite
import de.raldarel.android.network.model.NetworkLoginParams
import de.raldarel.android.network.model.NetworkSignup
import de.raldarel.android.network.model.NetworkUser
import de.raldarel.android.redux.action.AuthAction
import okio.ByteString.Companion.decodeBase64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.HttpException
import testing.useBackendStandIn
import java.io.File
import java.util.Date
import java.util.UUID

/** ApiService as ApiServiceProvider builds it, against the backend stand-in of stubs/server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApiServiceTest {

    private lateinit var prefs: AppPreferences
    private lateinit var api: ApiService

    @Before
    fun setUp() {
        useBackendStandIn()
        prefs = AppPreferences(RuntimeEnvironment.getApplication())
        ApiServiceProvider.setApiService(null)
        api = ApiServiceProvider.getOrCreateApiService(prefs, AppStore)
    }

    /**
     * A random UUID address makes each signup unique, so tests do not collide on an existing
     * account.
     */
    private fun newEmail() = "${UUID.randomUUID()}@example.org"

    private fun signUp(email: String, password: String = "secret"): String =
        api.signupWithCredentials(NetworkSignup(NetworkCredentialsSignupParams(email, password, "Kim", "en")))
            .blockingGet().data.authToken

    /**
     * Returns the status code of the HttpException the call throws. If the call succeeds, the
     * AssertionError thrown next is not caught by the HttpException handler, so the test fails.
     */
    private fun refusal(call: () -> Any): Int =
        try {
            call()
            throw AssertionError("call was not refused")
        } catch (e: HttpException) {
            e.code()
        }

    @Test
    fun signupCreatesAnAccountThatTheTokenOpens() {
        val email = newEmail()
        prefs.setToken(signUp(email))

        val user = api.fetchMe().blockingGet().typedDataObjects<NetworkUser>().single()
        assertEquals(email, user.email)
        assertEquals("Kim", user.name)
    }

    @Test
    fun loginReturnsATokenWithTheAccountsUuid() {
        val email = newEmail()
        signUp(email)

        val token = api.login(NetworkAuth(NetworkLoginParams(email, "secret"))).blockingGet().data.authToken
        // The payload is the middle one of the token's dot-separated parts, decoded from Base64
        // into UTF-8 text so its uuid claim can be searched.
        val payload = token.split('.')[1].decodeBase64()!!.utf8()
        prefs.setToken(token)
        val user = api.fetchMe().blockingGet().typedDataObjects<NetworkUser>().single()
        assertTrue(payload.contains("\"uuid\":\"${user.id}\""))
    }

    @Test
    fun wrongPasswordAndUnknownAccountAreRefused() {
        val email = newEmail()
        signUp(email)
        // Marking the store as logged in first lets the final assertion show that a 401 from login
        // does not request a logout.
        AppStore.dispatch(AuthAction.DidLoginSuccessfully)

        assertEquals(401, refusal { api.login(NetworkAuth(NetworkLoginParams(email, "wrong"))).blockingGet() })
        assertEquals(401, refusal { api.login(NetworkAuth(NetworkLoginParams(newEmail(), "secret"))).blockingGet() })
        // A refused login carries no token, so it logs nobody out.
        assertFalse(AppStore.state.authState.requestLogout.value)
    }

    @Test
    fun contentFollowsTheLanguage() {
        val english = api.meditations(lang = "en", segments = "everyone").blockingGet().data
        val german = api.meditations(lang = "de", segments = "everyone").blockingGet().data

        assertEquals("Breathing space", english.first { it.id == "med-breath" }.title)
        assertEquals("Atemraum", german.first { it.id == "med-breath" }.title)
        // Content not translated into German is not served in German.
        assertTrue(english.any { it.id == "med-evening" })
        assertFalse(german.any { it.id == "med-evening" })
    }

    @Test
    fun favoritesAreStoredForTheAccount() {
        prefs.setToken(signUp(newEmail()))
        val favorite = NetworkFavorite("fav-1", "med-breath", NetworkFavorite.ContentType.Meditation, Date())

        api.uploadFavorite(favorite = favorite).blockingGet()
        assertEquals(listOf("med-breath"), api.favorites().blockingGet().data.map { it.contentId })

        // Deleting returns a Response whose isSuccessful is checked, unlike the other calls, which
        // only return bodies.
        assertTrue(api.deleteFavorite(favoriteId = "fav-1").blockingGet().isSuccessful)
        assertEquals(emptyList<NetworkFavorite>(), api.favorites().blockingGet().data)
    }

    @Test
    fun refusedTokenLogsOut() {
        // With the store logged in, the 401 for a malformed token has to set requestLogout.
        AppStore.dispatch(AuthAction.DidLoginSuccessfully)
        prefs.setToken("not.a.token")

        assertEquals(401, refusal { api.fetchMe().blockingGet() })
        assertTrue(AppStore.state.authState.requestLogout.value)
    }

    @Test
    fun etagIsKeptAndSentBack() {
        api.tags(lang = "en", segments = "everyone").blockingGet()
        // The ETag is stored under the app version text, a space and the full request URL
        // including its query.
        assertNotNull(prefs.getEtag("${AppVersion.current.text} ${ApiEndpoints.serverUrl}v4.0/content/tags?lang=en&segments=everyone"))

        // The second request sends the ETag back and the unchanged list is answered with 304.
        assertEquals(304, refusal { api.tags(lang = "en", segments = "everyone").blockingGet() })
    }
}
