/*
 * Pairs a meditation id with the download priority of its media.
 */
package app.state

import de.raldarel.android.db.entity.Media

data class MediaDownloadIntent(val meditationId: String, val priority: Media.Priority)
