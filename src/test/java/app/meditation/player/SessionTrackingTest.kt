/*
 * Checks what a finished session leaves behind: one user activity row, and a course-progress pass
 * that leaves unrelated courses alone. The test inserts a user enrolled in course-basics and sets
 * a 500 ms Audio whose outro begins at 400 ms. It resumes for about 200 ms, then moves to 450 ms
 * and stops, which lands in the outro and yields Completed. Before reading the database, it waits
 * until the store marks both history and course progress as done for med-breath.
 */
package app.meditation.player

import app.action.PlaybackAction
import app.action.PlaybackStateAction
import app.state.MeditationMedia
import app.state.PlaybackState
import app.store.AppStore
import app.toOption
import de.raldarel.android.db.entity.User
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.db
import testing.freshDatabase
import testing.startApp
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class SessionTrackingTest {

    @After
    fun dropDatabase() = freshDatabase()

    private val player get() = AppStore.state.playerState

    @Test
    fun aFinishedSessionRecordsOneActivityAndAsksForCourseProgress() {
        startApp("/player/med-breath")
        waitFor("the meditation") { db { meditationSingleDao().findById("med-breath") } != null }
        db { userStore().insertUser(User(0, "u1", "a@b.c", "A", "en", false, null, 0, "course-basics", 0, null, false)) }
        AppStore.dispatch(PlaybackStateAction.SetPlayingMeditation(MeditationMedia.Audio("med-breath", 0, 400, 500)))
        AppStore.dispatch(PlaybackAction.Resume)
        // This sleep is the playing time that ends up in the activity's duration, checked below to
        // be at least 150 ms.
        Thread.sleep(200)
        AppStore.dispatch(PlaybackStateAction.SetCurrentPlaybackTime(450))
        AppStore.dispatch(PlaybackAction.Stop)
        assertEquals(PlaybackState.Completed, player.playbackState.value)

        waitFor("history and course progress") {
            player.isHistoryUpToDate.value == "med-breath".toOption() && player.isCourseProgressReady.value == "med-breath".toOption()
        }
        val activities = db { userActivityStore().findOrderedActivitiesFor(listOf("med-breath")) }
        assertEquals(1, activities.size)
        assertTrue(activities[0].duration >= 150)
        // med-breath is no lesson of the enrolled course: its progress stays.
        assertEquals(0, db { userStore().get() }!!.enrolledCourseProgress)
    }
}
