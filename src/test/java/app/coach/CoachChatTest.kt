/*
 * Checks that the coach first shows its entry phrase and answer, and that tapping the answer after
 * a sign-up shows the next section and adds the core_library segment to the account.
 */
package app.coach

import app.AppPreferences
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.accountField
import testing.findText
import testing.freshDatabase
import testing.shows
import testing.signUp
import testing.startApp
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class CoachChatTest {

    @After
    fun dropDatabase() = freshDatabase()

    @Test
    fun coachShowsTheEntrySectionAndAnAnswerRunsItsActionThenShowsTheNextSection() {
        val activity = startApp()
        waitFor("the entry phrase") { activity.shows("Welcome. Shall we open the library?") && activity.shows("Open it") }
        // The next section's phrase must not be shown before the answer is tapped.
        assertTrue(!activity.shows("The library is open."))

        activity.signUp("ana@example.com", "secret1")
        // Waits for the stored token before tapping, so the answer's action runs signed in.
        waitFor("the token") { AppPreferences.getInstance(activity).getToken() != null }
        findText(activity.window.decorView, "Open it")!!.performClick()

        waitFor("the next section's phrase") { activity.shows("The library is open.") }
        waitFor("the unlock to reach the backend") {
            (accountField("ana@example.com", "segments") as Set<*>).contains("core_library")
        }
    }
}
