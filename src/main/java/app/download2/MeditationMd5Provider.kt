package app.download2

import app.meditation.Meditation

interface MeditationMd5Provider {
    /**
     * Audio key first, then video. Null and empty keys are dropped, so the list may hold zero, one
     * or two entries.
     */
    fun Meditation.md5Keys(): List<String> {
        return listOfNotNull(audio?.md5, video?.md5)
            .filter { it.isNotEmpty() }
    }
}
