/*
 * Plays the meditation whose ID the supplier reports and passes onComplete to the player,
 * returning true. When the supplier returns null, it logs and returns false without calling the
 * player.
 */
package app.flow

import app.content.MeditationToPlaySupplier
import app.logging.logger
import meditation.playback.MeditationPlayer

/**
 * Helper class to play next meditation for user.
 */
class NextMeditationPlayer(
    private val meditationToPlaySupplier: MeditationToPlaySupplier,
    private val playMeditationHelper: MeditationPlayer
) {

    private val logger = logger()

    fun playNextMeditation(onComplete: () -> Unit): Boolean {
        return meditationToPlaySupplier.meditationIdToPlay()?.let { lastMeditationId ->
            playMeditationHelper.playMeditation(lastMeditationId, onComplete)
            true
        } ?: run {
            logger.info("No meditation to play")
            false
        }
    }
}
