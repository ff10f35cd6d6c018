/*
 * Builds an in-memory AppDB that allows main-thread queries and implements LockedStateProvider
 * over its DAOs and the app Clock, so the lock rules run synchronously against rows the test
 * inserts. The test adds a course with lockedProgress and one without, two sessions each and a
 * single outside any course, then checks lock states before and after recording completed
 * sessions. Each check reads the rows present at that moment, so the order of inserts and calls
 * decides the expected state.
 */
package locking

import androidx.room.Room
import app.Clock
import app.db.dao.MeditationSingleDao
import app.db.dao.UserActivityStore
import app.db.dao.UserStore
import course.dao.CourseDao
import de.raldarel.android.db.AppDB
import de.raldarel.android.db.entity.ContentMeditation
import de.raldarel.android.db.entity.PaymentsMeditation
import de.raldarel.android.db.entity.SubjectType
import de.raldarel.android.db.entity.UserActivity
import de.raldarel.android.db.entity.v3.CourseV3
import de.raldarel.android.db.view.Meditation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.freshDatabase
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class LockedStateProviderTest {
    /**
     * Lives only in memory and is gone once closed.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDB::class.java)
        .allowMainThreadQueries().build()

    /**
     * Supplies only the DAOs and the clock; the lock rules come from LockedStateProvider itself.
     */
    private val provider = object : LockedStateProvider {
        override val meditationsDao: MeditationSingleDao = db.meditationSingleDao()
        override val coursesDao: CourseDao = db.courseDao()
        override val userActivitiesDao: UserActivityStore = db.userActivityStore()
        override val userDao: UserStore = db.userStore()
        override val clock = Clock
    }

    /**
     * Closes the in-memory database, then clears the app's own database too.
     */
    @After
    fun close() {
        db.close()
        freshDatabase()
    }

    /**
     * lockedProgress decides whether a session waits for its predecessor.
     */
    private fun course(id: String, lockedProgress: Boolean) =
        CourseV3(id = id, contentGroupId = null, contentType = "course", lockedProgress = lockedProgress, sessionLockInterval = 86400)

    /**
     * index is the session's place in its course; a null courseId makes a single outside any
     * course.
     */
    private fun session(id: String, courseId: String?, index: Int) = ContentMeditation(
        id, courseId, null, index, "Title $id", "Anna", "About", Meditation.Duration(600_000, 0, 600_000),
        null, null, null, true, null
    )

    /**
     * Records a completed meditation hoursAgo hours back, for example 25 hours gives 90,000,000 ms
     * earlier; the id joins both values so repeated calls stay distinct.
     */
    private fun done(id: String, hoursAgo: Long) = db.userActivityStore().insert(
        UserActivity(0, "a-$id-$hoursAgo", Date(System.currentTimeMillis() - hoursAgo * 3_600_000), SubjectType.MEDITATION, id, 0, false)
    )

    @Test
    fun sessionsLockByTheirPredecessorAndTheCourseRules() {
        db.courseDao().insertAll(listOf(course("mbsr", true), course("free", false)))
        db.meditationSingleDao().insertContentMeditations(listOf(
            session("m1", "mbsr", 1), session("m2", "mbsr", 2), session("f1", "free", 1), session("f2", "free", 2),
            session("single", null, 1)
        ))
        db.meditationSingleDao().insertPaymentsMeditations(listOf(PaymentsMeditation("single", Meditation.Audio("https://x/s.mp3", "md5-s"), null)))

        // Outside a course and the first session are never locked.
        assertEquals(LockedState.Unlocked, provider.lockedStateOf(db.meditationSingleDao().findById("single")!!))
        assertEquals(LockedState.Unlocked, provider.getSessionLockState("mbsr", "m1"))
        // The predecessor not done: a progress-locked course locks, another does not.
        assertEquals(LockedState.MbsrItemLocked, provider.getSessionLockState("mbsr", "m2"))
        assertEquals(LockedState.Unlocked, provider.getSessionLockState("free", "f2"))
        // Done within the course's lock interval: time-locked; once it has passed: unlocked.
        done("m1", 1)
        assertEquals(LockedState.CourseSessionTimeLocked, provider.getSessionLockState("mbsr", "m2"))
        // f1 done 25 hours ago leaves f2 unlocked.
        done("f1", 25)
        assertEquals(LockedState.Unlocked, provider.getSessionLockState("free", "f2"))
    }
}
