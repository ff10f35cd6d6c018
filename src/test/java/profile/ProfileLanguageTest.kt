package profile

import android.content.Intent
import app.AppPreferences
import app.action.SyncAction
import app.navigation.Route
import app.state.Language
import app.state.PushType
import app.store.AppStore
import com.google.gson.JsonObject
import de.raldarel.android.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.accountField
import testing.db
import testing.freshDatabase
import testing.shownTexts
import testing.startSignedIn
import testing.tap
import testing.waitFor
import java.util.UUID

/** The synced title of med-breath, in the language the content was fetched in. */
private fun breathTitle() = db { meditationSingleDao().findById("med-breath")?.title ?: "" }

/** A settings row opens the coach on its setting; the coach's language answer restarts the app in it. */
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner::class)
class ProfileLanguageTest {

    @After
    fun dropDatabase() = freshDatabase()

    private val email = "lea-${UUID.randomUUID()}@example.org"

    @Test
    fun languageRowOpensTheCoachWhoseAnswerRestartsInThatLanguageAndSyncsItsContent() {
        val activity = startSignedIn("/home", email, "Lea")
        waitFor { "Welcome. Shall we open the library?" in shownTexts(activity) }
        tap(activity, "Profile")
        waitFor { "Language" in shownTexts(activity) }
        tap(activity, "Language")
        waitFor { AppStore.state.mainNavState.currentPage.value is Route.Coach }
        waitFor { shownTexts(activity).containsAll(listOf("Which language would you like?", "Deutsch")) }

        tap(activity, "Deutsch")
        waitFor { activity.isFinishing }
        val restart = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)

        // Stored on the device and on the server, and the content synced in it.
        waitFor { db { userStore().get()!! }.languageCode == "de" }
        assertEquals(Language.DE, AppPreferences(activity).getLanguage())
        waitFor { accountField(email, "user").toString().contains("\"language_code\":\"de\"") }
        waitFor { breathTitle() == "Atemraum" }
    }
}

/** A language the app did not request, here the account's from the server, restarts it too. */
@RunWith(RobolectricTestRunner::class)
class AccountLanguageRestartTest {

    @After
    fun dropDatabase() = freshDatabase()

    private val email = "max-${UUID.randomUUID()}@example.org"

    @Test
    fun theAccountsNewLanguageRestartsTheAppInIt() {
        val activity = startSignedIn("/profile", email, "Max")
        waitFor { breathTitle() == "Breathing space" }
        assertFalse(activity.isFinishing)

        // The account's language changes elsewhere, and a User push fetches it.
        (accountField(email, "user") as JsonObject).addProperty("language_code", "de")
        AppStore.dispatch(SyncAction.Fetch(listOf(PushType.User)))
        waitFor { breathTitle() == "Atemraum" }
        waitFor { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
