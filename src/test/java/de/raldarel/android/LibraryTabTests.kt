package de.raldarel.android

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.action.SelectionAction
import app.db.AppDatabaseProvider
import app.navigation.Route
import app.state.LibraryTab
import app.store.AppStore
import de.raldarel.android.db.AppDB
import de.raldarel.android.db.entity.ContentMeditation
import de.raldarel.android.db.entity.User
import de.raldarel.android.db.view.Meditation
import de.raldarel.android.redux.action.ConnectionAction
import de.raldarel.android.redux.action.MainNavAction
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import reachability.Reachability
import testing.bindPlaybackService
import testing.freshDatabase
import testing.useBackendStandIn

/**
 * The app syncs its content once a process, and each test class runs in its own JVM: so each job
 * that needs the synced content has its own class below.
 */
abstract class LibraryTabApp {

    @After
    fun dropDatabase() = freshDatabase()

    protected lateinit var activity: MainActivity

    /**
     * Starts the app on a deep link; the connectivity broadcast lets it sync the content. The store
     * outlives a test, so each starts offline as a fresh process does.
     */
    protected fun start(path: String) {
        AppStore.dispatch(ConnectionAction.UpdateReachability(Reachability.Unreachable))
        useBackendStandIn()
        bindPlaybackService()
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .setAction(Intent.ACTION_VIEW).setData(Uri.parse("app:$path"))
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        @Suppress("DEPRECATION")
        activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    protected fun <T> db(query: AppDB.() -> T): T =
        Single.fromCallable { AppDatabaseProvider.getDatabase(activity).query() }.subscribeOn(Schedulers.io()).blockingGet()

    protected fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!condition()) {
            assertTrue("waited for $what: ${texts()}", System.currentTimeMillis() < end)
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
    }

    protected fun texts(view: View = activity.window.decorView): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    protected fun shows(vararg text: String) = texts().containsAll(text.toList())

    protected fun viewWithText(text: String, view: View = activity.window.decorView): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { viewWithText(text, view.getChildAt(it)) }
        else -> null
    }

    /** Clicks the text's nearest clickable view, as a tap on it does. */
    protected fun click(view: View) {
        generateSequence(view) { it.parent as? View }.first { it.isClickable }.performClick()
    }

    protected fun currentPage() = AppStore.state.mainNavState.currentPage.value

    protected fun filters() = AppStore.state.libraryState.activeFilterAliasIds.value
}

@RunWith(RobolectricTestRunner::class)
class LibraryIndexTest : LibraryTabApp() {

    @Test
    fun indexListsTheSyncedTopicWithItsCards() {
        start("/library")
        waitFor("the topic and its cards") { shows("Sleep better", "Falling asleep", "Calm at work") }
    }
}

@RunWith(RobolectricTestRunner::class)
class LibraryFilterTest : LibraryTabApp() {

    @Test
    fun aFilterShowsItsChipWithTheTaggedCardsAndTheChipRemovesIt() {
        start("/library")
        waitFor("the index") { shows("Falling asleep") }
        AppStore.dispatch(SelectionAction.AddFilter("alias-rest"))
        waitFor("the filter chip") { shows("rest", "Falling asleep") }

        click(viewWithText("rest")!!)
        waitFor("the filter removed") { filters().isEmpty() && !shows("rest") }
    }
}

@RunWith(RobolectricTestRunner::class)
class LibrarySearchTest : LibraryTabApp() {

    @Test
    fun searchFindsAnAliasAndItsResultBecomesAFilter() {
        start("/search")
        waitFor("the aliases synced") { db { aliasDao().findAliasesByIds(setOf("alias-rest")) }.isNotEmpty() }
        activity.findViewById<EditText>(R.id.searchEditText)!!.setText("re")
        waitFor("the search result") { viewWithText("rest") != null }

        click(viewWithText("rest")!!)
        waitFor("the filter") { filters() == setOf("alias-rest") }
    }
}

@RunWith(RobolectricTestRunner::class)
class LibraryDetailTest : LibraryTabApp() {

    @Test
    fun singleDetailShowsItAndItsHeartWritesTheFavourite() {
        start("/library/single/med-breath")
        waitFor("the detail") { shows("Breathing space") }
        activity.findViewById<View>(R.id.libraryDetailFavoriteImageButton)!!.performClick()
        waitFor("the favourite row") { db { favoriteToggler().observeFavorites().blockingFirst() }.any { it.contentId == "med-breath" } }
    }
}

@RunWith(RobolectricTestRunner::class)
class LibraryPurchaseTest : LibraryTabApp() {

    @Test
    fun aLockedItemsActionLeadsToPurchase() {
        start("/library/single/med-sleep")
        waitFor("the detail") { shows("Falling asleep") }
        activity.findViewById<View>(R.id.actionButton)!!.performClick()
        waitFor("the purchase route") { currentPage() is Route.PurchaseFeatured }
    }
}

@RunWith(RobolectricTestRunner::class)
class LibrarySpeakerTest : LibraryTabApp() {

    @Test
    fun choosingASpeakerWritesTheDefaultSpeaker() {
        start("/library")
        db {
            userStore().insertUser(User(0, "u1", "a@b.c", "Ann", "en", false, null, 0, null, 0, null, false))
            meditationSingleDao().insertContentMeditations(listOf("Anna", "Ben").map {
                ContentMeditation("g-$it", null, "grp", 1, "Walk", it, "About", Meditation.Duration(600_000, 0, 600_000), null, null, null, true, null)
            })
        }
        AppStore.dispatch(MainNavAction.ShowSpeakerSelection(LibraryTab.SINGLES, "g-Anna"))
        waitFor("the speakers") { viewWithText("Ben") != null }

        click(viewWithText("Ben")!!)
        waitFor("the default speaker") { db { userStore().get() }?.defaultSpeakerName == "Ben" }
    }
}
