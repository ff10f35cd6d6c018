package locking

import app.Clock
import app.db.dao.MeditationSingleDao
import app.db.dao.UserActivityStore
import app.db.dao.UserStore
import course.dao.CourseDao
import de.raldarel.android.db.view.Meditation
import features.Feature
import features.FeatureFlags

/**
 * Decides whether a course session may be played now. Whether it is paid for is decided
 * elsewhere (the meditation's isUnlocked).
 */
interface LockedStateProvider {
    val meditationsDao: MeditationSingleDao
    val coursesDao: CourseDao
    val userActivitiesDao: UserActivityStore
    val userDao: UserStore
    val clock: Clock

    /**
     * A meditation outside a course is never locked here.
     */
    fun lockedStateOf(meditation: Meditation): LockedState {
        val courseId = meditation.courseId ?: return LockedState.Unlocked
        return getSessionLockState(courseId, meditation.id)
    }

    /**
     * A session is locked by the one before it: in a course that locks its progress until that one
     * has been done, and with the session lock on until the course's lock interval (seconds) has
     * passed since it was last done. The first session of a course is never locked.
     */
    fun getSessionLockState(courseId: String, meditationId: String): LockedState {
        val course = coursesDao.findCourseById(courseId) ?: return LockedState.Unlocked
        previousSessionOf(courseId, meditationId) ?: return LockedState.Unlocked
        val lastDone = getLastActivityTime(courseId, meditationId)
        val interval = course.sessionLockInterval
        return when {
            lastDone == null ->
                if (course.lockedProgress) LockedState.MbsrItemLocked else LockedState.Unlocked
            FeatureFlags.isFeatureEnabled(Feature.SevenDaySessionLock) && interval != null &&
                    clock.timeMillis() < lastDone + interval * 1000L -> LockedState.CourseSessionTimeLocked
            else -> LockedState.Unlocked
        }
    }

    /**
     * When the session before the given one was last done, in epoch milliseconds; null for the
     * first session and while the one before has not been done.
     */
    fun getLastActivityTime(courseId: String, meditationId: String): Long? {
        val previousId = previousSessionOf(courseId, meditationId) ?: return null
        return userActivitiesDao.findMostRecentMeditation(listOf(previousId))?.date?.time
    }

    /**
     * The course's session ids come in their course order.
     */
    private fun previousSessionOf(courseId: String, meditationId: String): String? {
        val sessionIds = meditationsDao.getTagIds(courseId)
        val index = sessionIds.indexOf(meditationId)
        return if (index > 0) sessionIds[index - 1] else null
    }
}
