/*
 * Stores downloaded media in a media folder under the app's files directory after checking its
 * MD5, and deletes single files or an older folder on request. saveDownloaded drives the flow:
 * readBuffer pulls the whole source into memory, the hash is compared, then prepareFile makes sure
 * the folder exists and writeFile copies the buffer to disk. Failures are logged and turned into
 * null results rather than thrown.
 */
package app.content

import android.content.Context
import app.extensions.afterLastSlash
import app.logging.logger
import okio.Buffer
import okio.BufferedSource
import okio.Source
import okio.buffer
import okio.sink
import java.io.File
import java.io.IOException
import java.security.NoSuchAlgorithmException

class DownloadManager(context: Context,
                      private val meditationsDir: File = File(context.filesDir, "meditaitons"),
                      private val mediaDirectory: File = File(context.filesDir, "media"),
                      private val createFile: (String) -> File = ::File) {

    private val logger = logger()

    /**
     * The target is always directly inside mediaDirectory, named from the URL's afterLastSlash
     * value; the folder is created on first use.
     */
    private fun prepareFile(url: String): File {
        val fileName = url.afterLastSlash()

        with(mediaDirectory) {
            if (exists()) {
                logger.verbose("$this exists and has ${list()?.size} files")
            } else {
                logger.debug("Creating $this")
                mkdir()
            }
        }
        return File(mediaDirectory, fileName)
    }

    private fun deleteFile(file: File) = if (file.delete()) {
        logger.debug("Deleted $file")
    } else {
        logger.wtf("Couldn't delete $file")
    }

    private fun readBuffer(source: Source): Buffer? =
        try {
            Buffer().use { buffer ->
                buffer.writeAll(source)
                buffer
            }
        } catch (e: IOException) {
            logger.error("Error while reading buffer from  $source", e)
            null
        }

    /**
     * On an IOException the partly written file is deleted so no truncated media is left behind,
     * and null is returned.
     */
    private fun writeFile(file: File, buffer: Buffer): File? =
        try {
            file.sink().buffer().use { sink ->
                val result = sink.writeAll(buffer)
                logger.debug("Wrote $result bytes to $file")
                file
            }
        } catch (e: IOException) {
            logger.error("Error while writing into $file", e)
            deleteFile(file)
            null
        }

    fun removeByPath(path: String) {
        // createFile defaults to the File constructor, so path is taken as given rather than
        // resolved against mediaDirectory.
        deleteFile(createFile(path));
    }

    fun verifyDirectoryDeleted() {
        if (meditationsDir.exists()) {
            val deleted = meditationsDir.deleteRecursively()
            logger.debug("$meditationsDir directory has been deleted: $deleted")
        }
    }

    @Throws(NoSuchAlgorithmException::class)
    fun saveDownloaded(url: String,
                       md5: String,
                       bufferedSource: BufferedSource): File? =
        readBuffer(bufferedSource)?.let { buffer ->
            val downloadedMd5 = buffer.md5().hex()
            // Okio's hex() yields lowercase digits and the comparison is exact, so an uppercase
            // expected checksum never matches and the file is not saved.
            val isEqualMd5 = md5 == downloadedMd5

            var result: File? = null

            if (isEqualMd5) {
                logger.debug("MD5s match: $md5, saving file from URL $url")
                result = writeFile(prepareFile(url), buffer)
            } else {
                logger.wtf("Downloaded file's MD5 $downloadedMd5 doesn't match $md5 for $url")
            }
            result
        }

    companion object

}
