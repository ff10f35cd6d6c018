package app.content

import app.db.dao.MeditationSingleDao
import app.db.dao.UserStore

/**
 * Finds the course session the user is due to play.
 */
class MeditationToPlaySupplier(
    private val meditationsDao: MeditationSingleDao,
    private val userDao: UserStore
) {

    /**
     * The session of the enrolled course at the user's progress; null without an enrolled course.
     */
    fun meditationIdToPlay(): String? =
        userDao.get()?.enrolledCourseId?.let { findMeditationToPlay(it) }

    /**
     * The session at the user's progress in the course the user is enrolled in, else the course's
     * first session; null when the course has no session there.
     */
    fun findMeditationToPlay(courseId: String): String? {
        val user = userDao.get()
        val progress = if (user != null && user.enrolledCourseId == courseId) user.enrolledCourseProgress else 0
        return meditationsDao.getLocalizedTitle(courseId, progress)
    }
}
