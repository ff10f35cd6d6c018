/*
 * Builds QUEUED Media entries from a meditation's audio or video attachment, or returns null when
 * there is no attachment or afterLastSlash of its url yields an empty string. Classes that
 * implement this interface call both methods and combine the results with listOfNotNull, so a
 * meditation gives zero, one or two entries.
 */
package app.download

import app.extensions.afterLastSlash
import de.raldarel.android.db.entity.Media
import de.raldarel.android.db.view.Meditation

interface MediaCreator {
    fun createAudioMedia(meditation: Meditation, priority: Media.Priority): Media? =
        if (meditation.audio != null && meditation.audio?.url?.afterLastSlash()?.isNotEmpty() == true) {
            Media(
                filename = meditation.audio?.url?.afterLastSlash()!!,
                fileUri = meditation.audio?.url!!,
                fileType = Media.FileType.AUDIO,
                md5 = meditation.audio?.checksum!!,
                status = Media.Status.QUEUED,
                priority = priority
            )
        } else null

    /**
     * Same rules as the audio case, applied to the video attachment and tagged VIDEO.
     */
    fun createVideoMedia(meditation: Meditation, priority: Media.Priority): Media? =
        if (meditation.video != null && meditation.video?.url?.afterLastSlash()?.isNotEmpty() == true) {
            Media(
                filename = meditation.video?.url?.afterLastSlash()!!,
                fileUri = meditation.video?.url!!,
                fileType = Media.FileType.VIDEO,
                md5 = meditation.video?.checksum!!,
                status = Media.Status.QUEUED,
                priority = priority
            )
        } else null
}
