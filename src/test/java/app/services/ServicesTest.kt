package app.services

import android.os.Bundle
import app.AppPreferences
import app.TokenStore
import app.store.AppStore
import com.google.firebase.messaging.RemoteMessage
import de.raldarel.android.notification.RaldaRelMessagingService
import de.raldarel.android.redux.action.AuthAction
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.accountField
import testing.awaitFirstValidation
import testing.db
import testing.freshDatabase
import testing.signUpOnStandIn
import testing.startApp
import testing.waitFor

/**
 * The syncs of the start, the silent pushes, login and logout, run by the app's own container. The
 * container is built once a process, so each job has its own class (and JVM).
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppStartedTest {
    protected val app get() = RuntimeEnvironment.getApplication()
    protected val http = OkHttpClient()

    @Before
    fun start() {
        startApp()
    }

    @After
    fun dropDatabase() = freshDatabase()

    protected fun count(table: String): Int = db { openHelper.readableDatabase.query("SELECT COUNT(*) FROM $table").use { it.moveToFirst(); it.getInt(0) } }

    protected fun call(method: String, path: String, token: String? = null, body: String? = null): Pair<Int, String> {
        val request = Request.Builder().url(System.getProperty("backend.url") + path)
            .method(method, body?.toRequestBody("application/json".toMediaType()))
            .apply { token?.let { header("Authorization", "Bearer $it") } }.build()
        return http.newCall(request).execute().use { it.code to it.body!!.string() }
    }

    protected fun logIn(token: String) {
        TokenStore(AppPreferences.getInstance(app)).setToken(token)
        AppStore.dispatch(AuthAction.DidLoginSuccessfully)
    }

}

/** The start syncs the content (the one course is for a segment a new user is not in); a silent push re-syncs its type. */
class ContentSyncTest : AppStartedTest() {
    @Test
    fun startSyncsTheContentAndASilentPushResyncsItsType() {
        for (table in listOf("topic", "content_meditation", "coach_section")) waitFor("$table rows") { count(table) > 0 }

        // The stand-in's data has not changed, so a kept ETag would be answered with 304.
        db { topicSyncer().clear() }
        AppPreferences.getInstance(app).clearEtags()
        val push = Robolectric.buildService(RaldaRelMessagingService::class.java).create().get()
        push.onMessageReceived(RemoteMessage(Bundle().apply { putString("command", "event.topic.updated") }))
        waitFor("topics synced again") { count("topic") > 0 }
    }
}

/** Logging in syncs the user row and their activities. */
class LoginSyncTest : AppStartedTest() {
    @Test
    fun loginSyncsTheUserAndTheirActivities() {
        val token = signUpOnStandIn("login@example.com", "Ann")
        val activity = """{"activity":{"id":"a1","at":"2026-01-02T10:00:00.000+0000","duration":600,
            |"subject_id":"m1","subject_type":"meditation"}}""".trimMargin()
        assertEquals(201, call("POST", "v2/me/activities", token, activity).first)

        logIn(token)
        waitFor("user row") { db { userStore().get() }?.email == "login@example.com" }
        waitFor("activity row") { count("user_activity") == 1 }
    }
}

/** A new push token reaches the state; logout wipes the user and unregisters the token. */
class LogoutTest : AppStartedTest() {
    @Test
    fun aNewPushTokenReachesTheStateAndLogoutWipesTheUserAndUnregistersIt() {
        val token = signUpOnStandIn("logout@example.com", "Ann")
        logIn(token)
        waitFor("user row") { db { userStore().get() } != null }

        Robolectric.buildService(RaldaRelMessagingService::class.java).create().get().onNewToken("push-1")
        assertEquals("push-1", AppStore.state.deviceState.pushToken.value.getOrNull())
        waitFor("push-1 on the account") { accountField("logout@example.com", "pushTokens") == setOf("push-1") }
        awaitFirstValidation()

        AppStore.dispatch(AuthAction.Logout)
        waitFor("token unregistered") { TokenStore(AppPreferences.getInstance(app)).getToken() == null }
        // The unregistering runs beside the wipe, which ends by clearing the state's push token.
        waitFor("wipe done") { AppStore.state.deviceState.pushToken.value.getOrNull() == null }
        assertNull(db { userStore().get() })
        assertEquals(0, count("user_activity"))
        // The stand-in no longer holds the token: unregistering it again finds nothing.
        assertEquals(404, call("DELETE", "v2/me/push_tokens", token, """{"push_token":"push-1"}""").first)
    }
}

/** A new push token reaches the stand-in's account once the user signs in, and again when it changes; logout removes it. */
class PushTokenUploadTest : AppStartedTest() {
    @Test
    fun aNewPushTokenIsUploadedOnceSignedInAndLogoutRemovesIt() {
        val token = signUpOnStandIn("push@example.com", "Ann")
        val push = Robolectric.buildService(RaldaRelMessagingService::class.java).create().get()
        push.onNewToken("push-1")
        assertEquals(emptySet<String>(), accountField("push@example.com", "pushTokens"))

        logIn(token)
        waitFor("push-1 on the account") { accountField("push@example.com", "pushTokens") == setOf("push-1") }
        push.onNewToken("push-2")
        waitFor("push-2 on the account") { accountField("push@example.com", "pushTokens") == setOf("push-1", "push-2") }
        awaitFirstValidation()

        AppStore.dispatch(AuthAction.Logout)
        waitFor("push-2 unregistered") { accountField("push@example.com", "pushTokens") == setOf("push-1") }
    }
}
