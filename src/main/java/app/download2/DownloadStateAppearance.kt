/*
 * Four display states for the download button, computed by DownloadStateProvider.
 */
package app.download2

enum class DownloadStateAppearance {
    VISIBLE,
    INVISIBLE,
    DISABLED,
    DOWNLOADING
}
