package app.download

import android.content.Intent
import android.net.ConnectivityManager
import app.action.DownloadQueueAction
import de.raldarel.android.db.AppDB
import app.db.AppDatabaseProvider
import app.navigation.Route
import app.state.MediaDownloadIntent
import app.store.AppStore
import de.raldarel.android.MainActivity
import de.raldarel.android.db.entity.Media
import de.raldarel.android.redux.action.MainNavAction
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import testing.bindPlaybackService
import testing.freshDatabase
import testing.useBackendStandIn
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MediaDownloadTest {

    @After
    fun dropDatabase() = freshDatabase()

    private fun <T> db(query: (AppDB) -> T): T =
        Single.fromCallable { listOf(query(AppDatabaseProvider.getDatabase(RuntimeEnvironment.getApplication()))) }
            .subscribeOn(Schedulers.io()).blockingGet()[0]

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
    }

    /** What the entitlement sync stores for a free meditation: its audio URL and checksum. */
    private fun entitle(id: String) = db {
        val md5 = java.security.MessageDigest.getInstance("MD5").digest(java.io.File("stubs/server/media/silence.wav").readBytes())
            .joinToString("") { "%02x".format(it) }
        it.openHelper.writableDatabase.execSQL("INSERT INTO payments_meditation (id, audio_url, audio_checksum) VALUES (?, ?, ?)",
            arrayOf(id, System.getProperty("backend.url") + "media/silence.wav", md5))
    }

    /** Starts the app on the library and waits until its content is synced. */
    private fun startSynced() {
        AppStore.dispatch(MainNavAction.ShowLibrary())
        useBackendStandIn()
        bindPlaybackService()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        @Suppress("DEPRECATION")
        activity.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitFor("the meditations") { db { it.meditationSingleDao().findById("med-evening") } != null }
    }

    @Test
    fun aDownloadRequestFetchesTheMediaFileAndMarksItDownloadedAndAnMd5MismatchMarksItFailed() {
        startSynced()
        entitle("med-evening")
        AppStore.dispatch(DownloadQueueAction.Enqueue(listOf(MediaDownloadIntent("med-evening", Media.Priority.HIGH))))

        waitFor("the download") { db { it.mediaDao().getAllMedia() }.any { it.status == Media.Status.DOWNLOADED } }
        val media = db { it.mediaDao().getAllMedia() }.first { it.status == Media.Status.DOWNLOADED }
        assertArrayEquals(File("stubs/server/media/silence.wav").readBytes(), File(media.filePath!!).readBytes())

        val url = System.getProperty("backend.url") + "media/silence.wav"
        db { it.mediaDao().insertMedia(Media(filename = "silence.wav", fileUri = url, fileType = Media.FileType.AUDIO,
            md5 = "0".repeat(32), status = Media.Status.QUEUED, priority = Media.Priority.HOT)) }

        waitFor("the failed download") { db { it.mediaDao().findByMd5("0".repeat(32)) }?.status == Media.Status.FAILED }
    }
}
