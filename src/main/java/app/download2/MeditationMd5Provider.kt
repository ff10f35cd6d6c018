/*
 * Lists a meditation's non-empty audio and video checksums, audio first.
 */
package app.download2

import de.raldarel.android.db.view.Meditation

interface MeditationMd5Provider {
    fun Meditation.md5Keys(): List<String> {
        return listOfNotNull(audio?.checksum, video?.checksum)
            .filter { it.isNotEmpty() }
    }
}
