package profile

import app.AppPreferences
import app.navigation.Route
import app.store.AppStore
import de.raldarel.android.R
import org.junit.Test
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.awaitFirstValidation
import testing.freshDatabase
import testing.appDb
import testing.onIo
import testing.shownTexts
import testing.startSignedIn
import testing.tap
import testing.waitFor
import java.util.UUID

/** The profile tab and logout, through MainActivity as the program joins them (a tall screen lays out every row). */
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {

    @After
    fun dropDatabase() = freshDatabase()

    private val email = "ann-${UUID.randomUUID()}@example.org"

    @Test
    fun profileTabShowsTheStoredUsersSettingsRows() {
        val activity = startSignedIn("/profile", email, "Ann")
        // The rows as the stored user sets them: name, e-mail, language, 7Minder and reminder time.
        waitFor { shownTexts(activity).containsAll(listOf("Ann", email, "English", "Twice a day", "08:30", "Log out")) }
    }

    @Test
    fun logoutClearsTheUsersDataAndTokenAndReturnsToTheCoach() {
        val activity = startSignedIn("/profile", email, "Ann")
        waitFor { "Ann" in shownTexts(activity) }
        // The start's syncs end before the logout, so none stores its rows after the cleanup: the account's user row
        // (the stand-in's id), and the packages with their names (the package sync) and enrolment (the validation).
        waitFor { onIo { appDb().userStore().get() }?.id != "u1" }
        waitFor { onIo { appDb().packageDao().getAll() }.any { it.isEnrolled && it.name.isNotEmpty() } }
        awaitFirstValidation()
        tap(activity, activity.getString(R.string.Profile_Settings_LogOutButton))
        waitFor { onIo { appDb().userStore().observeUsers().blockingFirst() }.isEmpty() && AppPreferences(activity).getToken() == null }
        waitFor { AppStore.state.mainNavState.currentPage.value is Route.Coach }
        // The packages are reset after the user row is gone, on the cleanup's own thread.
        waitFor { onIo { appDb().packageDao().getAll() }.none { it.isEnrolled } }
    }
}
