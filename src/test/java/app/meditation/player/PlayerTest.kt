package app.meditation.player

import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.media.MediaBrowserServiceCompat
import app.action.PlaybackStateAction
import app.action.PlaybackAction
import app.db.AppDatabaseProvider
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import de.raldarel.android.db.entity.Media
import app.navigation.Route
import app.state.MeditationMedia
import app.state.MeditationPart
import app.state.PlaybackState
import app.store.AppStore
import app.toOption
import de.raldarel.android.MainActivity
import de.raldarel.android.R
import de.raldarel.android.playback.PlaybackAndroidService
import de.raldarel.android.receiver.PlayerControlsReceiver
import de.raldarel.android.redux.action.MainNavAction
import de.raldarel.android.view.ScrubberHeptagonView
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
class PlayerTest {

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
            entitle("med-breath")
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

    /** What the entitlement sync stores for a free meditation: its audio URL and checksum. */
    private fun entitle(id: String) = db {
        val md5 = java.security.MessageDigest.getInstance("MD5").digest(java.io.File("stubs/server/media/silence.wav").readBytes())
            .joinToString("") { "%02x".format(it) }
        it.openHelper.writableDatabase.execSQL("INSERT INTO payments_meditation (id, audio_url, audio_checksum) VALUES (?, ?, ?)",
            arrayOf(id, System.getProperty("backend.url") + "media/silence.wav", md5))
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private val player get() = AppStore.state.playerState

    @Test
    fun deepLinkShowsThePlayerWhoseScrubPartsAndNotificationButtonsDriveThePlayerState() {
        val activity = start("/player/med-breath")
        waitFor("the title") { "Breathing space" in texts(activity.window.decorView) }
        assertEquals(Route.Player("med-breath"), AppStore.state.mainNavState.currentPage.value)
        assertEquals("med-breath".toOption(), player.meditationId.value)
        waitFor("the downloaded media") { db { it.mediaDao().getAllMedia() }.any { it.status == Media.Status.DOWNLOADED } }
        AppStore.dispatch(PlaybackStateAction.SetPlayingMeditation(MeditationMedia.Audio("med-breath", 100, 400, 500)))
        AppStore.dispatch(PlaybackAction.Pause)
        ShadowLooper.idleMainLooper()

        activity.findViewById<ScrubberHeptagonView>(R.id.scrubberView)!!.onProgressChange!!.invoke(0.5f)
        assertEquals(250, player.scrubToTime.value)
        AppStore.dispatch(PlaybackStateAction.SetCurrentPlaybackTime(50))
        AppStore.dispatch(PlaybackAction.JumpToPart(MeditationPart.Main))
        assertEquals(100, player.scrubToTime.value)

        fun controls(extra: Int) {
            app.sendBroadcast(Intent(app, PlayerControlsReceiver::class.java).putExtra("player_controls_extra", extra))
            ShadowLooper.idleMainLooper()
        }
        controls(1)
        assertEquals(PlaybackState.Paused, player.playbackState.value)
        controls(0)
        assertEquals(PlaybackState.Playing, player.playbackState.value)

        // Stopped at 50 ms of 500 (in the intro): the session is cancelled.
        controls(2)
        assertEquals(PlaybackState.Cancelled, player.playbackState.value)
    }
}
