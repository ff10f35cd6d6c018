/*
 * Maps a media download status and the current meditation part to the flags and localized texts
 * the player's download controls need. Both texts come from string resources, and null means no
 * text is supplied.
 */
package app.meditation.player

import android.content.Context
import de.raldarel.android.R
import de.raldarel.android.db.entity.Media
import app.state.MeditationPart

class PlayerDownloadViewStateFactory(private val context: Context) {

    fun createViewState(
        status: Media.Status,
        currentPart: MeditationPart?
    ): PlayerDownloadViewState {
        val isDownloading = status in listOf(Media.Status.QUEUED, Media.Status.DOWNLOADING)
        val isDownloaded = status == Media.Status.DOWNLOADED
        // A null part also counts as not Main. So once the media is downloaded, skip shows with
        // null text, and the button keeps its previous label.
        val showSkipButton = isDownloaded && currentPart != MeditationPart.Main
        val downloadingStateText = statusText(status)
        val skipButtonText = skipButtonText(currentPart)

        return PlayerDownloadViewState(
            isDownloading,
            isDownloaded,
            showSkipButton,
            downloadingStateText,
            skipButtonText
        )
    }


    /**
     * Used as an expression with no else, this when compiles only while its branches cover every
     * status.
     */
    private fun statusText(status: Media.Status): String? = when (status) {
        Media.Status.QUEUED, Media.Status.DOWNLOADING -> R.string.Player_Info_Downloading
        Media.Status.DOWNLOADED -> null
        Media.Status.FAILED -> R.string.Player_Info_Failed
    }?.let { context.getString(it) }

    private fun skipButtonText(part: MeditationPart?): String? = when (part) {
        MeditationPart.Intro -> R.string.Player_SkipButton_SkipIntro
        MeditationPart.Outro -> R.string.Player_SkipButton_FinishMeditation
        MeditationPart.Main,
        null -> null
    }?.let { context.getString(it) }

}
