package app.content

import app.db.dao.MeditationSingleDao
import app.db.dao.UserStore
import app.state.MeditationDestination
import app.store.Store

/**
 * Finds the meditation the user wished to play, else the course session the user is due to play.
 */
class MeditationToPlaySupplier(
    private val meditationsDao: MeditationSingleDao,
    private val userDao: UserStore,
    private val store: Store
) {

    /**
     * The meditation of a pending single or course-meditation play wish; else the session of the
     * enrolled course at the user's progress; null without an enrolled course.
     */
    fun meditationIdToPlay(): String? =
        when (val playWish = store.state.dialogState.userWantsToPlay.value.getOrNull()) {
            is MeditationDestination.SingleMeditation -> playWish.meditationId
            is MeditationDestination.MeditationFromCourse -> playWish.meditationId
            else -> userDao.get()?.enrolledCourseId?.let { findMeditationToPlay(it) }
        }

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
