package de.raldarel.android

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.navigation.Route
import app.store.AppStore
import de.raldarel.android.redux.action.MainNavAction
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import testing.bindPlaybackService
import testing.freshDatabase
import testing.useBackendStandIn

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @After
    fun dropDatabase() = freshDatabase()

    /** The store outlives an activity, so each start begins from the store's default page. */
    private fun start(path: String? = null): MainActivity {
        AppStore.dispatch(MainNavAction.ShowCoach(Route.Coach.DrataRo.DefaultDrataRo))
        useBackendStandIn()
        bindPlaybackService()
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        path?.let { intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse("app:$it")) }
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun idle() = repeat(5) { ShadowLooper.idleMainLooper() }

    private fun currentPage() = AppStore.state.mainNavState.currentPage.value

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun startShowsTheCoachWithTheTabBarAndTabsSwitchScreensThatBackLeaves() {
        val activity = start()
        assertTrue(currentPage() is Route.Coach)
        assertTrue(texts(activity.window.decorView).containsAll(listOf("Library", "Coach", "Profile")))

        activity.findViewById<View>(R.id.profile)!!.performClick()
        idle()
        assertEquals(Route.Profile, currentPage())

        activity.onBackPressed()
        idle()
        assertTrue(currentPage() is Route.Coach)
    }

    @Test
    fun deepLinkOpensItsScreenAndAnUnknownPathKeepsTheDefault() {
        start("/library")
        assertEquals(Route.Library(), currentPage())

        start("/nowhere")
        assertTrue(currentPage() is Route.Coach)
    }
}
