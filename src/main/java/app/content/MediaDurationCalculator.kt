package app.content

import android.media.MediaMetadataRetriever

/**
 * Reads the duration in ms that a downloaded media file declares in its metadata.
 */
class MediaDurationCalculator {

    /**
     * Throws IllegalArgumentException for a path that can't be opened and NumberFormatException
     * when the file declares no duration.
     */
    fun calculate(path: String): Int {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
        } finally {
            retriever.release()
        }
    }
}
