/*
 * Library tab checks, one per class, all sharing LibraryTabApp, which clears the database after
 * each test and reads the current route and active filters from the AppStore. Each test starts the
 * app at a deep link path, waits for the synced content to show, acts through a view click, a tap
 * on text or a dispatched action, then polls for the resulting route, filter set, screen text or
 * database row.
 */
package de.raldarel.android

import android.view.View
import android.widget.EditText
import app.action.SelectionAction
import app.navigation.Route
import app.state.LibraryTab
import app.state.PlaybackState
import app.store.AppStore
import de.raldarel.android.db.entity.ContentMeditation
import de.raldarel.android.db.entity.Media
import de.raldarel.android.db.entity.User
import de.raldarel.android.db.view.Meditation
import de.raldarel.android.redux.action.MainNavAction
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.db
import testing.findText
import testing.freshDatabase
import testing.shows
import testing.startApp
import testing.startSignedIn
import testing.tap
import testing.waitFor

/**
 * The app syncs its content once a process, and each test class runs in its own JVM: so each job
 * that needs the synced content has its own class below.
 */
abstract class LibraryTabApp {

    @After
    fun dropDatabase() = freshDatabase()

    /**
     * The route the store currently shows.
     */
    protected fun currentPage() = AppStore.state.mainNavState.currentPage.value

    /**
     * Alias ids of the active library filters; empty when no filter is set.
     */
    protected fun filters() = AppStore.state.libraryState.activeFilterAliasIds.value
}

@RunWith(RobolectricTestRunner::class)
class LibraryIndexTest : LibraryTabApp() {

    @Test
    fun indexListsTheSyncedTopicWithItsCards() {
        // The /library deep link opens the index.
        val activity = startApp("/library")
        waitFor("the topic and its cards") { activity.shows("Sleep better", "Falling asleep", "Calm at work") }
    }
}

@RunWith(RobolectricTestRunner::class)
class LibraryFilterTest : LibraryTabApp() {

    @Test
    fun aFilterShowsItsChipWithTheTaggedCardsAndTheChipRemovesIt() {
        val activity = startApp("/library")
        waitFor("the index") { activity.shows("Falling asleep") }
        // The filter is added by alias id; its chip shows the alias's name next to the tagged
        // card.
        AppStore.dispatch(SelectionAction.AddFilter("alias-rest"))
        waitFor("the filter chip") { activity.shows("rest", "Falling asleep") }

        // Tapping the chip removes the filter from the store and the chip from the screen.
        tap(activity, "rest")
        waitFor("the filter removed") { filters().isEmpty() && !activity.shows("rest") }
    }
}

@RunWith(RobolectricTestRunner::class)
class LibrarySearchTest : LibraryTabApp() {

    @Test
    fun searchFindsAnAliasAndItsResultBecomesAFilter() {
        val activity = startApp("/search")
        // Waits for the alias rows first, so the search has something to find.
        waitFor("the aliases synced") { db { aliasDao().findAliasesByIds(setOf("alias-rest")) }.isNotEmpty() }
        // "re" is a prefix of the alias name the result shows.
        activity.findViewById<EditText>(R.id.searchEditText)!!.setText("re")
        waitFor("the search result") { findText(activity.window.decorView, "rest") != null }

        // Tapping the result makes its alias the only active filter.
        tap(activity, "rest")
        waitFor("the filter") { filters() == setOf("alias-rest") }
    }
}

@RunWith(RobolectricTestRunner::class)
class LibraryDetailTest : LibraryTabApp() {

    @Test
    fun singleDetailShowsItAndItsHeartWritesTheFavourite() {
        val activity = startApp("/library/single/med-breath")
        waitFor("the detail") { activity.shows("Breathing space") }
        // The heart click is checked through the first list the favourites stream emits.
        activity.findViewById<View>(R.id.libraryDetailFavoriteImageButton)!!.performClick()
        waitFor("the favourite row") { db { favoriteToggler().observeFavorites().blockingFirst() }.any { it.contentId == "med-breath" } }
    }
}

@RunWith(RobolectricTestRunner::class)
class LibraryPurchaseTest : LibraryTabApp() {

    @Test
    fun aLockedItemsActionLeadsToPurchase() {
        val activity = startApp("/library/single/med-sleep")
        waitFor("the detail") { activity.shows("Falling asleep") }
        // For this locked single the action button leads to the purchase route instead of playing.
        activity.findViewById<View>(R.id.actionButton)!!.performClick()
        waitFor("the purchase route") { currentPage() is Route.PurchaseFeatured }
    }
}

@RunWith(RobolectricTestRunner::class)
class LibrarySpeakerTest : LibraryTabApp() {

    @Test
    fun choosingASpeakerWritesTheDefaultSpeaker() {
        val activity = startApp("/library")
        // The content sync replaces the meditations: the speakers' versions go in after it.
        waitFor("the index") { activity.shows("Falling asleep") }
        // A user row gives the chosen speaker somewhere to be stored; the two meditations share
        // the group "grp" and differ only in speaker.
        db {
            userStore().insertUser(User(0, "u1", "a@b.c", "Ann", "en", false, null, 0, null, 0, null, false))
            meditationSingleDao().insertContentMeditations(listOf("Anna", "Ben").map {
                ContentMeditation("g-$it", null, "grp", 1, "Walk", it, "About", Meditation.Duration(600_000, 0, 600_000), null, null, null, true, null)
            })
        }
        // Opens the speaker choice of the group through one of its versions.
        AppStore.dispatch(MainNavAction.ShowSpeakerSelection(LibraryTab.SINGLES, "g-Anna"))
        waitFor("the speakers") { findText(activity.window.decorView, "Ben") != null }

        tap(activity, "Ben")
        waitFor("the default speaker") { db { userStore().get() }?.defaultSpeakerName == "Ben" }
    }
}

@RunWith(RobolectricTestRunner::class)
class LibraryPlayWishTest : LibraryTabApp() {

    @Test
    fun aFreeSinglesPlayButtonShowsTheCoachsPlayWishCardWhoseButtonPlaysIt() {
        val activity = startSignedIn("/library/single/med-breath", "pia@example.com", "Pia")
        waitFor("the free single's play button") { activity.shows("Breathing space", "Start meditation") }
        // The play button of a free single brings up the coach's play-wish card instead of playing
        // straight away.
        activity.findViewById<View>(R.id.actionButton)!!.performClick()

        waitFor("the play-wish card") { activity.shows("Here is Breathing space.", "Breathing space", "Play") }
        // Play routes to the player, which then needs a downloaded media row and Playing state.
        tap(activity, "Play")
        waitFor("the player") { currentPage() == Route.Player("med-breath") }
        waitFor("the downloaded file playing") {
            db { mediaDao().getAllMedia() }.any { it.status == Media.Status.DOWNLOADED } &&
                AppStore.state.playerState.playbackState.value == PlaybackState.Playing
        }
    }
}
