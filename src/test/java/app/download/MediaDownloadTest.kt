/*
 * Drives one media download end to end. The app starts on the library route, and the test waits
 * for the meditation to be synced. It then entitles it, enqueues a high-priority download through
 * AppStore and compares the stored file byte for byte with the served one. A second Media row is
 * then inserted as QUEUED with an md5 of 32 zeros, and the test expects it to end FAILED. The
 * database is reset after each test.
 */
package app.download

import app.action.DownloadQueueAction
import app.state.MediaDownloadIntent
import app.store.AppStore
import de.raldarel.android.db.entity.Media
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.db
import testing.entitle
import testing.freshDatabase
import testing.startApp
import testing.waitFor
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MediaDownloadTest {

    @After
    fun dropDatabase() = freshDatabase()

    @Test
    fun aDownloadRequestFetchesTheMediaFileAndMarksItDownloadedAndAnMd5MismatchMarksItFailed() {
        startApp("/library")
        // Entitling and enqueuing come only after the meditation row exists.
        waitFor("the meditations") { db { meditationSingleDao().findById("med-evening") } != null }
        entitle("med-evening")
        AppStore.dispatch(DownloadQueueAction.Enqueue(listOf(MediaDownloadIntent("med-evening", Media.Priority.HIGH))))

        waitFor("the download") { db { mediaDao().getAllMedia() }.any { it.status == Media.Status.DOWNLOADED } }
        val media = db { mediaDao().getAllMedia() }.first { it.status == Media.Status.DOWNLOADED }
        assertArrayEquals(File("stubs/server/media/silence.wav").readBytes(), File(media.filePath!!).readBytes())

        // This is the same file that just downloaded correctly, so only the declared checksum sets
        // the second row apart.
        val url = System.getProperty("backend.url") + "media/silence.wav"
        db { mediaDao().insertMedia(Media(filename = "silence.wav", fileUri = url, fileType = Media.FileType.AUDIO,
            md5 = "0".repeat(32), status = Media.Status.QUEUED, priority = Media.Priority.HOT)) }

        waitFor("the failed download") { db { mediaDao().findByMd5("0".repeat(32)) }?.status == Media.Status.FAILED }
    }
}
