/*
 * Adds media download intents to the download queue or removes them, a whole collection per
 * action.
 */
package app.action

import app.state.MediaDownloadIntent

sealed class DownloadQueueAction : Action() {
    data class Enqueue(val downloadIntent: Collection<MediaDownloadIntent>) : DownloadQueueAction()
    data class Dequeue(val downloadIntent: Collection<MediaDownloadIntent>) : DownloadQueueAction()
}
