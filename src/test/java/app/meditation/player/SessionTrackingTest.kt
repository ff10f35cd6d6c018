package app.meditation.player

import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import androidx.media.MediaBrowserServiceCompat
import app.action.PlaybackStateAction
import app.action.PlaybackAction
import app.db.AppDatabaseProvider
import app.navigation.Route
import app.state.MeditationMedia
import app.state.PlaybackState
import app.store.AppStore
import app.toOption
import de.raldarel.android.MainActivity
import de.raldarel.android.db.entity.User
import de.raldarel.android.playback.PlaybackAndroidService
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testing.freshDatabase
import testing.useBackendStandIn

@RunWith(RobolectricTestRunner::class)
class SessionTrackingTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var service: PlaybackAndroidService

    @After
    fun dropDatabase() = freshDatabase()

    /** Opens [path] with the playback service bound (as bindPlaybackService does) and the network reported. */
    private fun start(path: String): MainActivity {
        AppStore.dispatch(MainNavAction.ShowCoach(Route.Coach.DrataRo.DefaultDrataRo))
        useBackendStandIn()
        service = Robolectric.setupService(PlaybackAndroidService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PlaybackAndroidService::class.java),
            service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        val intent = Intent(app, MainActivity::class.java).setAction(Intent.ACTION_VIEW).setData(Uri.parse("app:$path"))
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also {
            @Suppress("DEPRECATION")
            it.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        }
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        ShadowLooper.idleMainLooper()
    }

    private fun <T> db(query: (de.raldarel.android.db.AppDB) -> T): T =
        Single.fromCallable { listOf(query(AppDatabaseProvider.getDatabase(app))) }.subscribeOn(Schedulers.io()).blockingGet()[0]

    private val player get() = AppStore.state.playerState

    @Test
    fun aFinishedSessionRecordsOneActivityAndAsksForCourseProgress() {
        start("/player/med-breath")
        waitFor("the meditation") { db { it.meditationSingleDao().findById("med-breath") } != null }
        db { it.userStore().insertUser(User(0, "u1", "a@b.c", "A", "en", false, null, 0, "course-basics", 0, null, false)) }
        AppStore.dispatch(PlaybackStateAction.SetPlayingMeditation(MeditationMedia.Audio("med-breath", 0, 400, 500)))
        AppStore.dispatch(PlaybackAction.Resume)
        Thread.sleep(200)
        AppStore.dispatch(PlaybackStateAction.SetCurrentPlaybackTime(450))
        AppStore.dispatch(PlaybackAction.Stop)
        assertEquals(PlaybackState.Completed, player.playbackState.value)

        waitFor("history and course progress") {
            player.isHistoryUpToDate.value == "med-breath".toOption() && player.isCourseProgressReady.value == "med-breath".toOption()
        }
        val activities = db { it.userActivityStore().findOrderedActivitiesFor(listOf("med-breath")) }
        assertEquals(1, activities.size)
        assertTrue(activities[0].duration >= 150)
        // med-breath is no lesson of the enrolled course: its progress stays.
        assertEquals(0, db { it.userStore().get() }!!.enrolledCourseProgress)
    }
}
