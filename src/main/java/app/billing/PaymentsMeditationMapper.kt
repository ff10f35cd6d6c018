/*
 * Converts a network payments meditation into the stored entity. It keeps the id and passes the
 * audio and video URLs through ensureScheme.
 */
package app.billing

import app.ensureScheme
import de.raldarel.android.db.entity.PaymentsMeditation
import de.raldarel.android.network.model.NetworkPaymentsMeditation
import app.logging.ErrorLogger
import de.raldarel.android.db.view.Meditation

private val logger = ErrorLogger(PaymentsMeditationMapper::class.java)

interface PaymentsMeditationMapper {

    fun NetworkPaymentsMeditation.toPaymentsMeditation(): PaymentsMeditation {
        val audio = Meditation.Audio(ensureScheme(audioUrl), audioChecksum)
        // A video is only attached when both its URL and checksum are present
        val video: Meditation.Video? = videoUrl?.takeIf { it.isNotBlank() && videoChecksum?.isNotBlank() == true }
            ?.let { Meditation.Video(ensureScheme(it), videoChecksum.orEmpty()) }
        // If only one of the two video fields is set, the mismatch is reported through wtf, and
        // the meditation is still returned without a video.
        if (video == null) {
            if (!videoUrl.isNullOrBlank())
                logger.wtf("Missing video checksum in $this")
            if (!videoChecksum.isNullOrBlank())
                logger.wtf("Missing video URL in $this")
        }
        return PaymentsMeditation(id, audio, video)
    }
}
