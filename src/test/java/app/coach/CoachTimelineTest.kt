/*
 * Starts the app on the timeline path and checks both the coach mode held in the store's current
 * route and what the screen lists. After a sign-up, an activity row for one meditation makes that
 * meditation appear, with or without an enrolled course. The two navigation buttons switch between
 * the timeline and default modes and mark themselves selected.
 */
package app.coach

import android.view.View
import app.navigation.Route
import app.store.AppStore
import de.raldarel.android.R
import de.raldarel.android.db.entity.SubjectType
import de.raldarel.android.db.entity.UserActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.db
import testing.freshDatabase
import testing.shows
import testing.signUp
import testing.startApp
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class CoachTimelineTest {

    @After
    fun dropDatabase() = freshDatabase()

    /**
     * Casts the current page to Route.Coach, so it throws if the app is on any other route.
     */
    private fun mode() = (AppStore.state.mainNavState.currentPage.value as Route.Coach).mode

    @Test
    fun timelineRouteListsTheUsersItemsAndTheSelectorSwitchesModes() {
        val activity = startApp("/home/timeline")
        assertEquals(Route.Coach.DrataRo.TimelineDrataRo, mode())
        // Signed out, only the help button is hidden.
        waitFor("the help button hidden") { activity.findViewById<View>(R.id.coachTabHelpButton)!!.visibility != View.VISIBLE }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.timelineNavigationButton)!!.visibility)
        activity.signUp("cleo@example.com", "secret1")
        // Writes an activity row straight into the database; the timeline must pick it up from
        // there.
        db { userActivityStore().insert(UserActivity.Factory.create(SubjectType.MEDITATION, "med-breath")) }
        waitFor("the meditation the user did, with no course") { activity.shows("Breathing space") }
        db { userStore().updateEnrolledCourse("course-basics", 0) }

        waitFor("the meditation the user did") { activity.shows("Breathing space") }
        assertTrue(!activity.shows("Falling asleep"))

        // The click changes the route's mode in the store, which the waits below read back before
        // checking the phrase and selection.
        activity.findViewById<View>(R.id.coachNavigationButton)!!.performClick()
        waitFor("the coach mode") { mode() == Route.Coach.DrataRo.DefaultDrataRo }
        waitFor("the coach's phrase") { activity.shows("Welcome. Shall we open the library?") }
        assertTrue(activity.findViewById<View>(R.id.coachNavigationButton)!!.isSelected)

        activity.findViewById<View>(R.id.timelineNavigationButton)!!.performClick()
        waitFor("the timeline mode") { mode() == Route.Coach.DrataRo.TimelineDrataRo }
        waitFor("the timeline button selected") { activity.findViewById<View>(R.id.timelineNavigationButton)!!.isSelected }
    }
}
