/*
 * Holds the download flags and texts that PlayerController turns into control visibility.
 */
package app.meditation.player

data class PlayerDownloadViewState(
    val isDownloading: Boolean,
    val isDownloaded: Boolean,
    val showSkipButton: Boolean,
    val downloadingStateText: String?,
    val skipButtonText: String?
)
