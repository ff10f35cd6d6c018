package app.meditation.player

import android.widget.ImageButton
import app.state.MeditationMedia
import app.state.PlaybackState
import app.store.AppStore
import app.toOption
import com.google.android.material.button.MaterialButton
import de.raldarel.android.R
import de.raldarel.android.db.entity.Media
import de.raldarel.android.redux.action.MainNavAction
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.appDb
import testing.freshDatabase
import testing.onIo
import testing.startApp
import testing.waitFor

/** The player screen's own buttons, once the playback service has set the meditation playing. */
@RunWith(RobolectricTestRunner::class)
class PlayerButtonsTest {

    @After
    fun dropDatabase() = freshDatabase()

    private val player get() = AppStore.state.playerState

    @Test
    fun aMeditationOpenedFromTheCoachPlaysOnceDownloadedAndTheScreensButtonsPauseAndSkipTheIntro() {
        val activity = startApp()
        waitFor("the content sync") {
            onIo { appDb().openHelper.readableDatabase.query("SELECT id FROM content_meditation WHERE id = 'med-breath'").use { it.count } } > 0
        }
        onIo {
            val md5 = java.security.MessageDigest.getInstance("MD5").digest(java.io.File("stubs/server/media/silence.wav").readBytes())
                .joinToString("") { "%02x".format(it) }
            val db = appDb().openHelper.writableDatabase
            // What the entitlement sync stores for a free meditation: its audio URL and checksum.
            db.execSQL("INSERT OR REPLACE INTO payments_meditation (id, audio_url, audio_checksum) VALUES (?, ?, ?)",
                arrayOf("med-breath", System.getProperty("backend.url") + "media/silence.wav", md5))
            // Ten minutes with a one-minute intro: the playback service sets no audio of 1 s or less playing.
            db.execSQL("UPDATE content_meditation SET duration_ms = 600000, intro_end_ms = 60000, outro_start_ms = 570000 WHERE id = 'med-breath'")
        }
        // What the coach's play does (MeditationPlayer.playMeditation) for an unlocked meditation.
        AppStore.dispatch(MainNavAction.ShowPlayer("med-breath"))

        waitFor("the downloaded media") { onIo { appDb().mediaDao().getAllMedia() }.any { it.status == Media.Status.DOWNLOADED } }
        val playPause = activity.findViewById<ImageButton>(R.id.playPauseButton)!!
        val skip = activity.findViewById<MaterialButton>(R.id.skipButton)!!
        // The service sets the meditation playing and starts the prepared file by itself.
        waitFor("the buttons to take taps") {
            playPause.hasOnClickListeners() && skip.hasOnClickListeners() && player.playbackState.value == PlaybackState.Playing
        }
        assertEquals(MeditationMedia.Audio("med-breath", 60000, 570000, 600000).toOption(), player.playingMeditation.value)
        playPause.performClick()
        assertEquals(PlaybackState.Paused, player.playbackState.value)
        playPause.performClick()
        assertEquals(PlaybackState.Playing, player.playbackState.value)

        assertEquals("Skip intro", skip.text.toString())
        skip.performClick()
        assertEquals(60000, player.scrubToTime.value)
    }
}
