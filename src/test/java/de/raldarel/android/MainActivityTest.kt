/*
 * Starts MainActivity and checks its routing: the Coach route with the tab bar by default, a tab
 * switch and back, and deep links. After each click or back press, idle runs the main looper so
 * queued navigation settles before the route is read.
 */
package de.raldarel.android

import android.view.View
import app.navigation.Route
import app.store.AppStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testing.freshDatabase
import testing.shows
import testing.startApp

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @After
    fun dropDatabase() = freshDatabase()

    /**
     * Five passes, since work run in one pass can post more.
     */
    private fun idle() = repeat(5) { ShadowLooper.idleMainLooper() }

    private fun currentPage() = AppStore.state.mainNavState.currentPage.value

    @Test
    fun startShowsTheCoachWithTheTabBarAndTabsSwitchScreensThatBackLeaves() {
        val activity = startApp()
        assertTrue(currentPage() is Route.Coach)
        assertTrue(activity.shows("Library", "Coach", "Profile"))

        // The Profile tab switches the route to Profile.
        activity.findViewById<View>(R.id.profile)!!.performClick()
        idle()
        assertEquals(Route.Profile, currentPage())

        // Back leaves the tab and returns to the Coach.
        activity.onBackPressed()
        idle()
        assertTrue(currentPage() is Route.Coach)
    }

    @Test
    fun deepLinkOpensItsScreenAndAnUnknownPathKeepsTheDefault() {
        startApp("/library")
        assertEquals(Route.Library(), currentPage())

        // An unknown path keeps the default Coach route.
        startApp("/nowhere")
        assertTrue(currentPage() is Route.Coach)
    }
}
