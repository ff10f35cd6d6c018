package app.download

import app.extensions.afterLastSlash
import app.model.Meditation
import de.raldarel.android.db.entity.Media

interface MediaCreator {
    /**
     * Returns null when there is no audio or the afterLastSlash result of the url is empty. md5
     * must be non-null once the url passes the check, or the !! throws.
     */
    fun createAudioMedia(meditation: Meditation, priority: Media.Priority): Media? =
        if (meditation.audio != null && meditation.audio?.url?.afterLastSlash()?.isNotEmpty() == true) {
            Media(
                fileUri = meditation.audio?.url?.afterLastSlash()!!,
                remoteUri = meditation.audio?.url!!,
                fileType = Media.FileType.AUDIO,
                md5 = meditation.audio?.md5!!,
                status = Media.Status.QUEUED,
                priority = priority
            )
        } else null

    /**
     * Same rules as createAudioMedia, applied to the video url and md5.
     */
    fun createVideoMedia(meditation: Meditation, priority: Media.Priority): Media? =
        if (meditation.video != null && meditation.video?.url?.afterLastSlash()?.isNotEmpty() == true) {
            Media(
                fileUri = meditation.video?.url?.afterLastSlash()!!,
                remoteUri = meditation.video?.url!!,
                fileType = Media.FileType.VIDEO,
                md5 = meditation.video?.md5!!,
                status = Media.Status.QUEUED,
                priority = priority
            )
        } else null
}
