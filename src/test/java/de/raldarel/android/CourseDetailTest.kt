package de.raldarel.android

import app.AppPreferences
import app.navigation.Route
import app.state.LibraryTab
import app.store.AppStore
import de.raldarel.android.db.entity.CoachInteraction.InvokedAction
import de.raldarel.android.redux.action.MainNavAction
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.answer
import testing.db
import testing.freshDatabase
import testing.shows
import testing.signUp
import testing.startApp
import testing.waitFor

/** A course of the core library, unlocked through the coach as a new user does, opens its detail with its meditations. */
@RunWith(RobolectricTestRunner::class)
class CourseDetailTest {

    @After
    fun dropDatabase() = freshDatabase()

    @Test
    fun anUnlockedCourseOpensItsDetailWithItsMeditationList() {
        val activity = startApp()
        activity.signUp("ben@example.com", "secret1")
        waitFor("the token") { AppPreferences.getInstance(activity).getToken() != null }
        activity.answer(InvokedAction.REQUEST_CORE_LIBRARY_CONTENT_UNLOCK, null)
        waitFor("the course synced") { db { courseDao().getAllCourses() }.any { it.id == "course-basics" } }

        // What the deep link /library/course/course-basics opens (no topic of the stand-in lists the course).
        AppStore.dispatch(MainNavAction.ShowLibraryDetails(LibraryTab.COURSES, "course-basics"))

        waitFor("the course's detail") { AppStore.state.mainNavState.currentPage.value is Route.LibraryDetail }
        waitFor("its title and meditation list") { activity.shows("Basics") && activity.shows("Arriving") }
    }
}
