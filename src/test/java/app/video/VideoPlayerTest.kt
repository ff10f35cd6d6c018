package app.video

import app.navigation.Route
import app.state.MeditationMedia
import app.store.AppStore
import app.toOption
import com.google.android.exoplayer2.ui.PlayerView
import de.raldarel.android.R
import de.raldarel.android.redux.action.MainNavAction
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.SessionCallbacks
import testing.SessionCommands
import testing.db
import testing.freshDatabase
import testing.startSignedIn
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SessionCallbacks::class, SessionCommands::class])
class VideoPlayerTest {

    @After
    fun dropDatabase() = freshDatabase()

    @Test
    fun aMeditationWithVideoOpenedFromTheCoachShowsTheVideoPlayerWhoseViewTheServicePlaysTheVideoInto() {
        val activity = startSignedIn("/home", "vi@example.org", "Vi")
        // The entitlement sync hands over med-evening's video.
        waitFor("the video") { db { meditationSingleDao().findById("med-evening") }?.video != null }
        // What the coach's play action dispatches.
        AppStore.dispatch(MainNavAction.ShowPlayer("med-evening"))

        // Once the video is downloaded the player screen opens the video player by itself.
        waitFor("the video player") { AppStore.state.mainNavState.currentPage.value == Route.VideoPlayer }
        assertEquals(MeditationMedia.Video("med-evening").toOption(), AppStore.state.playerState.playingMeditation.value)
        // The service prepares the video item, which puts its player into the screen's view.
        waitFor("the video item to play") { activity.findViewById<PlayerView>(R.id.playerView)?.player != null }
    }
}
