/*
 * Decides, behind the SevenDaySessionLock feature flag, whether the current course session is time
 * locked, and formats the time since its last activity. Both public methods first resolve a course
 * id and index, then look up a meditation id with that pair. They return null or false as soon as
 * any step yields nothing, so a disabled flag or missing data reads as unlocked.
 */
package app.course

import app.Clock
import app.db.dao.MeditationSingleDao
import app.db.dao.UserActivityStore
import app.db.dao.UserStore
import app.placeholder.RelativeTimeFormatter
import app.state.MeditationDestination
import app.store.Store
import course.dao.CourseDao
import features.Feature
import features.FeatureFlags
import locking.LockedState
import locking.LockedStateProvider

class CourseSessionTimer(
    override val meditationsDao: MeditationSingleDao,
    override val coursesDao: CourseDao,
    override val userActivitiesDao: UserActivityStore,
    override val userDao: UserStore,
    override val clock: Clock,
    private val dateUtilsWrapper: RelativeTimeFormatter,
    private val store: Store
) : LockedStateProvider {

    /**
     * The pending play request decides the pair. A course starts at index 0, and a course
     * meditation gives its own course and sortIndex. With no pending request, the user's enrolled
     * course and progress are used, and a single meditation gives null.
     */
    private fun resolveCourseProgress(): Pair<String, Int>? {
        val destination = store.state.dialogState.userWantsToPlay.value.getOrNull()
        return when (destination) {
            is MeditationDestination.SingleMeditation -> null
            is MeditationDestination.Course -> destination.courseId to 0
            is MeditationDestination.MeditationFromCourse -> {
                val meditation = meditationsDao.findById(destination.meditationId) ?: return null
                val courseId = meditation.courseId ?: return null
                courseId to meditation.sortIndex
            }
            null -> {
                val user = userDao.get() ?: return null
                val enrolledCourseId = user.enrolledCourseId ?: return null
                enrolledCourseId to user.enrolledCourseProgress
            }
        }
    }

    fun formatSessionRemaining(): String? {
        if (!FeatureFlags.isFeatureEnabled(Feature.SevenDaySessionLock)) return null
        val (courseId, index) = resolveCourseProgress() ?: return null
        val meditationId = meditationsDao.getLocalizedTitle(courseId, index) ?: return null
        val lastActivityTime = getLastActivityTime(courseId, meditationId) ?: return null
        // Formats the last activity time relative to the clock's current millis.
        return dateUtilsWrapper.format(lastActivityTime, clock.timeMillis())
    }

    fun isSessionLocked(): Boolean {
        if (!FeatureFlags.isFeatureEnabled(Feature.SevenDaySessionLock)) return false
        val (courseId, index) = resolveCourseProgress() ?: return false
        val meditationId = meditationsDao.getLocalizedTitle(courseId, index) ?: return false
        return getSessionLockState(courseId, meditationId) == LockedState.CourseSessionTimeLocked
    }
}
