/*
 * Plays the course the user asked to play, read from the store's dialog state, and returns true
 * only when that wish is a course.
 */
package app.flow

import app.logging.logger
import app.state.MeditationDestination
import app.store.Store
import meditation.playback.MeditationPlayer

/**
 * Helper class to play a Course requested by the user.
 */
class UserWishPlayer(
    private val playMeditationHelper: MeditationPlayer,
    private val store: Store
) {

    private val logger = logger()

    fun playUserWish(onComplete: () -> Unit): Boolean {
        // The when is used as an expression with no else, so it must cover every destination kind
        // plus null, and an unhandled new kind would not compile. Only Course starts playback;
        // every other case logs and returns false.
        return when (val userPlayWish = store.state.dialogState.userWantsToPlay.value.getOrNull()) {
            is MeditationDestination.Course -> {
                playMeditationHelper.playCourse(userPlayWish.courseId, onComplete)
                true
            }
            is MeditationDestination.MeditationFromCourse -> {
                logger.info("UserPlayWish is not Course, it is MeditationFromCourse")
                false
            }
            is MeditationDestination.SingleMeditation -> {
                logger.info("UserPlayWish is not Course, it is SingleMeditation")
                false
            }
            null -> {
                logger.info("UserPlayWish is not Course, it is null")
                false
            }
        }
    }
}
