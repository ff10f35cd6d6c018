/*
 * Starts signed in at /help on a tall screen, opens a synced article and checks its detail route,
 * goes back, then taps feedback and checks the mail intent it starts: its action, its mailto
 * scheme and a body with the app version and the account's e-mail.
 */
package help

import android.content.Intent
import android.view.View
import app.navigation.Route
import app.store.AppStore
import de.raldarel.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.freshDatabase
import org.robolectric.Shadows.shadowOf
import testing.shownTexts
import testing.startSignedIn
import testing.tap
import testing.waitFor

/** Help and feedback, through MainActivity as the program joins them. */
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner::class)
class HelpJobsTest {

    @After
    fun dropDatabase() = freshDatabase()

    @Test
    fun helpListsTheSyncedArticlesOpensOneAndFeedbackComposesAMailWithTheAppInfo() {
        val activity = startSignedIn("/help", "bo@example.org", "Bo")
        // Waits for the synced article title to be shown.
        waitFor { "Can I listen offline?" in shownTexts(activity) }
        tap(activity, "Can I listen offline?")
        waitFor { "Yes, downloaded meditations play without a connection." in shownTexts(activity) }
        assertEquals(Route.HelpDetail("faq-offline"), AppStore.state.mainNavState.currentPage.value)

        activity.onBackPressed()
        // Back returns to the help list, where the feedback button shows again.
        waitFor { activity.findViewById<View>(R.id.helpFeedbackButton) != null }
        activity.findViewById<View>(R.id.helpFeedbackButton)!!.performClick()
        var mail: Intent? = null
        // nextStartedActivity hands each intent out once, so the first one seen is kept in mail
        // and ends the loop.
        waitFor { mail != null || shadowOf(activity).nextStartedActivity?.also { mail = it } != null }
        assertEquals(Intent.ACTION_SENDTO, mail!!.action)
        assertEquals("mailto", mail!!.data!!.scheme)
        val body = mail!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(body, body.contains("App Version: ") && body.contains("Registered with Email: bo@example.org"))
    }
}
