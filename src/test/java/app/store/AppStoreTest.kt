/*
 * Drives the process-wide AppStore with real actions and checks the state slices it produces, the
 * streams from observeState and select, and the breadcrumbs its middlewares record. State carries
 * over between tests, so each test first dispatches actions that put the slices it reads into a
 * known state. Streams are read through test() observers, so assertValues sees every emission in
 * order, starting with the value delivered on subscription. The breadcrumb test installs Sentry
 * with a beforeBreadcrumb hook that collects each crumb, and closes it in finally so collecting
 * stops once the two dispatches are done.
 */
package app.store

import android.app.Application
import app.LibraryItem
import app.None
import app.action.DownloadQueueAction
import app.action.PlaybackAction
import app.navigation.Route
import app.state.MediaDownloadIntent
import app.state.PlaybackState
import de.raldarel.android.db.entity.Media
import de.raldarel.android.redux.action.AuthAction
import de.raldarel.android.redux.action.MainNavAction
import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** AppStore is one object for the whole process, so each test sets up the state it starts from. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppStoreTest {

    @Test
    fun navigationActionMovesCurrentPageAndKeepsThePreviousOne() {
        // Showing the library first makes the observer's first value Library, whatever page an
        // earlier test left behind.
        AppStore.dispatch(MainNavAction.ShowLibrary())
        val pages = AppStore.observeState { it.mainNavState.currentPage }.test()

        AppStore.dispatch(MainNavAction.ShowProfile)

        // Exactly two values: the page at subscription, then Profile; an extra emission would fail
        // here.
        pages.assertValues(Route.Library(), Route.Profile)
        // previousPage keeps the page that was current before the last navigation.
        assertEquals(Route.Library(), AppStore.state.mainNavState.previousPage.value)
    }

    @Test
    fun goBackIsSetForOneActionOnly() {
        // goBack is true right after GoBack.
        AppStore.dispatch(MainNavAction.GoBack)
        assertTrue(AppStore.state.mainNavState.goBack.value)

        // Any following action, here a plain navigation, resets goBack to false.
        AppStore.dispatch(MainNavAction.ShowProfile)
        assertFalse(AppStore.state.mainNavState.goBack.value)
    }

    @Test
    fun logoutIsRequestedUntilTheNextLogin() {
        // Logging in first makes Logout a real change from the authenticated state.
        AppStore.dispatch(AuthAction.DidLoginSuccessfully)
        AppStore.dispatch(AuthAction.Logout)
        assertTrue(AppStore.state.authState.requestLogout.value)
        assertFalse(AppStore.state.authState.isAuthenticated.value)

        // A fresh login both clears the pending logout request and sets authenticated again.
        AppStore.dispatch(AuthAction.DidLoginSuccessfully)
        assertFalse(AppStore.state.authState.requestLogout.value)
        assertTrue(AppStore.state.authState.isAuthenticated.value)
    }

    @Test
    fun showPlayerStartsAFreshPlayerThatPlaybackActionsDrive() {
        // Resume before a player is shown; ShowPlayer must still give Preparing, not Playing.
        AppStore.dispatch(PlaybackAction.Resume)
        AppStore.dispatch(MainNavAction.ShowPlayer("m1"))
        assertEquals(LibraryItem("m1"), AppStore.state.playerState.meditationId.value)
        assertEquals(PlaybackState.Preparing, AppStore.state.playerState.playbackState.value)
        // Opening the player also clears any pending play wish in the dialog state to None.
        assertEquals(None, AppStore.state.dialogState.userWantsToPlay.value)

        AppStore.dispatch(PlaybackAction.Resume)
        assertEquals(PlaybackState.Playing, AppStore.state.playerState.playbackState.value)
        AppStore.dispatch(PlaybackAction.Pause)
        assertEquals(PlaybackState.Paused, AppStore.state.playerState.playbackState.value)
    }

    @Test
    fun selectEmitsOnlyWhenTheSliceChanges() {
        // Logout puts the slice at false before subscribing.
        AppStore.dispatch(AuthAction.Logout)
        val authenticated = AppStore.select { it.authState.isAuthenticated }.test()

        AppStore.dispatch(MainNavAction.ShowProfile)
        AppStore.dispatch(PlaybackAction.Pause)

        // Only the initial false: neither navigation nor Pause changes isAuthenticated, so select
        // emits nothing more.
        authenticated.assertValues(false)
    }

    @Test
    fun downloadQueueCollectsIntentsUntilDequeuedOrCleared() {
        val first = MediaDownloadIntent("m1", Media.Priority.HIGH)
        val second = MediaDownloadIntent("m2", Media.Priority.LOW)
        // Clear empties the queue first, as checked again after the last step.
        AppStore.dispatch(AuthAction.Clear)

        // The queue is a set, so three intents with one duplicate leave two.
        AppStore.dispatch(DownloadQueueAction.Enqueue(listOf(first, second, first)))
        assertEquals(setOf(first, second), AppStore.state.mediaDownloadQueueState.downloadIntents.value)
        AppStore.dispatch(DownloadQueueAction.Dequeue(setOf(first)))
        assertEquals(setOf(second), AppStore.state.mediaDownloadQueueState.downloadIntents.value)
        AppStore.dispatch(AuthAction.Clear)
        assertEquals(emptySet<MediaDownloadIntent>(), AppStore.state.mediaDownloadQueueState.downloadIntents.value)
    }

    @Test
    fun middlewaresLeaveBreadcrumbsForReportedActionsAndTheHistory() {
        val crumbs = mutableListOf<Breadcrumb>()
        Sentry.init { options: SentryOptions ->
            options.dsn = "http://key@localhost/1"
            // The hook records each crumb and returns it unchanged, so none is dropped.
            options.beforeBreadcrumb = SentryOptions.BeforeBreadcrumbCallback { crumb, _ -> crumbs.add(crumb); crumb }
        }
        try {
            AppStore.dispatch(MainNavAction.ShowProfile)
            AppStore.dispatch(PlaybackAction.Pause)
        } finally {
            Sentry.close()
        }

        // ShowProfile alone gives the first three crumbs: one per action category, one per action,
        // then the history; messages are cut to 14 characters.
        assertEquals(
            listOf(
                "Last MainNavAction" to "ShowProfile",
                "MainNavAction.ShowProfile" to "ShowProfile",
                "Last actions (newest to oldest)" to "[ShowProfile, "
            ),
            crumbs.take(3).map { it.category to it.message!!.take(14) }
        )
        // The last crumb is the history after Pause, newest first, so Pause comes before
        // ShowProfile.
        assertTrue(crumbs.last().message!!.startsWith("[Pause, ShowProfile, "))
    }
}
