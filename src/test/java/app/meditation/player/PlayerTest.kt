/*
 * Follows one deep link into the player through each control that changes the player slice of
 * AppStore's state. The app starts at /player/med-breath. The test waits for the title, the route
 * and the downloaded media. It then works the play/pause and skip buttons, the scrubber callback,
 * broadcasts to PlayerControlsReceiver and the system's becoming-noisy broadcast, and reads the
 * store after each step. SessionCallbacks and SessionCommands are installed as Robolectric
 * shadows. The steps must run in this order, because each assertion rests on the state the
 * previous step left.
 */
package app.meditation.player

import android.content.Intent
import android.media.AudioManager
import android.widget.ImageButton
import app.action.PlaybackStateAction
import app.navigation.Route
import app.state.MeditationMedia
import app.state.PlaybackState
import app.store.AppStore
import app.toOption
import com.google.android.material.button.MaterialButton
import de.raldarel.android.R
import de.raldarel.android.db.entity.Media
import de.raldarel.android.receiver.PlayerControlsReceiver
import de.raldarel.android.view.ScrubberHeptagonView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import testing.SessionCallbacks
import testing.SessionCommands
import testing.db
import testing.entitle
import testing.freshDatabase
import testing.startApp
import testing.texts
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SessionCallbacks::class, SessionCommands::class])
class PlayerTest {

    @After
    fun dropDatabase() = freshDatabase()

    /**
     * A getter, so each assertion reads the store's current player state rather than a copy taken
     * at construction.
     */
    private val player get() = AppStore.state.playerState

    @Test
    fun deepLinkPlaysTheDownloadedMeditationWhoseButtonsScrubNotificationControlsAndUnpluggedHeadphonesDriveThePlayerState() {
        val activity = startApp("/player/med-breath")
        entitle("med-breath")
        waitFor("the title") { "Breathing space" in texts(activity.window.decorView) }
        assertEquals(Route.Player("med-breath"), AppStore.state.mainNavState.currentPage.value)
        assertEquals("med-breath".toOption(), player.meditationId.value)
        waitFor("the downloaded media") { db { mediaDao().getAllMedia() }.any { it.status == Media.Status.DOWNLOADED } }
        // The service sets the meditation playing and starts the downloaded file by itself.
        val playPause = activity.findViewById<ImageButton>(R.id.playPauseButton)!!
        val skip = activity.findViewById<MaterialButton>(R.id.skipButton)!!
        // Clicks only count once both listeners are attached and playback has reached Playing, so
        // all three are awaited together.
        waitFor("the buttons to take taps") {
            playPause.hasOnClickListeners() && skip.hasOnClickListeners() && player.playbackState.value == PlaybackState.Playing
        }
        // The arguments are the intro end (1000 ms), the outro begin (2500 ms) and the duration
        // (3000 ms).
        assertEquals(MeditationMedia.Audio("med-breath", 1000, 2500, 3000).toOption(), player.playingMeditation.value)
        playPause.performClick()
        assertEquals(PlaybackState.Paused, player.playbackState.value)

        val app = RuntimeEnvironment.getApplication()
        // Half the progress maps to half of the 3000 ms duration, which is 1500 ms.
        activity.findViewById<ScrubberHeptagonView>(R.id.scrubberView)!!.onProgressChange!!.invoke(0.5f)
        assertEquals(1500, player.scrubToTime.value)
        // 50 ms lies inside the intro, which ends at 1000 ms, so the skip button offers to skip
        // it. Draining the main looper lets the button's text update before it is read.
        AppStore.dispatch(PlaybackStateAction.SetCurrentPlaybackTime(50))
        ShadowLooper.idleMainLooper()
        assertEquals("Skip intro", skip.text.toString())
        skip.performClick()
        // Skipping the intro scrubs to its end, 1000 ms.
        assertEquals(1000, player.scrubToTime.value)
        playPause.performClick()
        assertEquals(PlaybackState.Playing, player.playbackState.value)

        // Broadcasts the extra to PlayerControlsReceiver and drains the main looper, so the state
        // change is visible to the next assertion. In this test 1 pauses, 0 resumes and 2 stops.
        fun controls(extra: Int) {
            app.sendBroadcast(Intent(app, PlayerControlsReceiver::class.java).putExtra("player_controls_extra", extra))
            ShadowLooper.idleMainLooper()
        }
        controls(1)
        assertEquals(PlaybackState.Paused, player.playbackState.value)
        controls(0)
        assertEquals(PlaybackState.Playing, player.playbackState.value)

        // Headphones unplugged, as the system tells it: the playing meditation pauses.
        app.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        ShadowLooper.idleMainLooper()
        assertEquals(PlaybackState.Paused, player.playbackState.value)

        // Stopped at 50 ms of 3000 (in the intro): the session is cancelled.
        controls(2)
        assertEquals(PlaybackState.Cancelled, player.playbackState.value)
    }
}
