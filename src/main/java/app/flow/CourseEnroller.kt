package app.flow

import app.logging.logger
import meditation.playback.MeditationPlayer

/**
 * Helper class to play a course.
 */
class CourseEnroller(
    private val playMeditationHelper: MeditationPlayer
) {

    private val logger = logger()

    /**
     * Enrolls the user in the given course.
     *
     * @return true if meditation was/should be played.
     */
    fun enroll(courseId: String?, onComplete: () -> Unit): Boolean {
        // A null course ID plays nothing and returns false; any other ID starts the course and
        // returns true.
        return courseId?.let {
            playMeditationHelper.playCourse(courseId, onComplete)
            true
        } ?: run {
            logger.info("Not enrolling in course because course ID is null")
            false
        }
    }
}
