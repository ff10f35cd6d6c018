package app.meditation.player

import android.content.Intent
import app.action.PlaybackStateAction
import app.action.PlaybackAction
import de.raldarel.android.db.entity.Media
import app.navigation.Route
import app.state.MeditationMedia
import app.state.MeditationPart
import app.state.PlaybackState
import app.store.AppStore
import app.toOption
import de.raldarel.android.R
import de.raldarel.android.receiver.PlayerControlsReceiver
import de.raldarel.android.redux.action.MainNavAction
import de.raldarel.android.view.ScrubberHeptagonView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import testing.appDb
import testing.freshDatabase
import testing.onIo
import testing.startApp
import testing.texts
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class PlayerTest {

    @After
    fun dropDatabase() = freshDatabase()

    /** What the entitlement sync stores for a free meditation: its audio URL and checksum. */
    private fun entitle(id: String) = onIo {
        val md5 = java.security.MessageDigest.getInstance("MD5").digest(java.io.File("stubs/server/media/silence.wav").readBytes())
            .joinToString("") { "%02x".format(it) }
        appDb().openHelper.writableDatabase.execSQL("INSERT OR REPLACE INTO payments_meditation (id, audio_url, audio_checksum) VALUES (?, ?, ?)",
            arrayOf(id, System.getProperty("backend.url") + "media/silence.wav", md5))
    }

    private val player get() = AppStore.state.playerState

    @Test
    fun deepLinkShowsThePlayerWhoseScrubPartsAndNotificationButtonsDriveThePlayerState() {
        val activity = startApp("/player/med-breath")
        entitle("med-breath")
        waitFor("the title") { "Breathing space" in texts(activity.window.decorView) }
        assertEquals(Route.Player("med-breath"), AppStore.state.mainNavState.currentPage.value)
        assertEquals("med-breath".toOption(), player.meditationId.value)
        waitFor("the downloaded media") { onIo { appDb().mediaDao().getAllMedia() }.any { it.status == Media.Status.DOWNLOADED } }
        // The playback service sets no audio of 1 s or less playing (the stand-in's last 500 ms): set it as the service would.
        AppStore.dispatch(PlaybackStateAction.SetPlayingMeditation(MeditationMedia.Audio("med-breath", 100, 400, 500)))
        AppStore.dispatch(PlaybackAction.Pause)
        ShadowLooper.idleMainLooper()

        val app = RuntimeEnvironment.getApplication()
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
