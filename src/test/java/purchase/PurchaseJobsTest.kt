/*
 * Starts the app signed in on the purchase deep link and waits for the featured title. With no
 * store price, the small print leaves its price empty. Tapping all options must show the packages'
 * texts and set the overview route in the store.
 */
package purchase

import android.view.View
import android.widget.TextView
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
import testing.shownTexts
import testing.startSignedIn
import testing.waitFor

/** The purchase screens, through MainActivity as the program joins them. */
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner::class)
class PurchaseJobsTest {

    /**
     * Each test drops the database so that the next test's app opens its own.
     */
    @After
    fun dropDatabase() = freshDatabase()

    @Test
    fun featuredScreenShowsThePackageAndAllOptionsOpensTheOverviewOfPackages() {
        val activity = startSignedIn("/purchase", "kim@example.org", "Kim")
        waitFor { activity.getString(R.string.Purchase_FeaturedTitle) in shownTexts(activity) }
        // No store price reached the package: the small print's price line stays empty, not made up.
        val smallPrint = activity.findViewById<TextView>(R.id.purchaseFeaturedSmallPrint)!!.text.toString()
        // An empty price leaves two spaces between "for" and the slash.
        assertTrue(smallPrint, smallPrint.contains("for  / "))

        activity.findViewById<View>(R.id.purchaseFeaturedAllOptionsButton)!!.performClick()
        waitFor { shownTexts(activity).containsAll(listOf("Basics", "Full library")) }
        // The navigation state must name the overview route, not just show its texts.
        assertEquals(Route.PurchaseOverview, AppStore.state.mainNavState.currentPage.value)
    }
}
