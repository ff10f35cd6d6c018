/*
 * Fetches a URL through RemoteApi and passes the response body's source, together with the url and
 * md5, to DownloadManager.saveDownloaded. It reports the saved file's path as an Option. Any error
 * from fetching or saving becomes None instead of an error signal.
 */
package app.download

import api.RemoteApi
import app.None
import app.Option
import app.content.DownloadManager
import app.logging.logger
import app.toOption
import io.reactivex.Single
import okhttp3.ResponseBody
import java.io.File

/**
 * Downloads files from URL using the specified client
 */
class MediaFileDownloader(
    private val httpClient: RemoteApi,
    private val fileUtil: DownloadManager
) {

    private val logger = logger()

    /**
     * A null File from saveDownloaded becomes None, the same result a failed fetch gives.
     */
    private fun resolveFilePath(url: String, md5: String, responseBody: ResponseBody): Option<String> {
        val source = responseBody.source()
        val result: File? = fileUtil.saveDownloaded(
            url,
            md5,
            source
        )
        return result?.path.toOption()
    }

    fun downloadFile(url: String, md5: String): Single<Option<String>> =
        httpClient
            .fetch(url)
            .map { body -> resolveFilePath(url, md5, body) }
            .onErrorReturn { error ->
                logger.error("Download failed", error)
                // Returning None keeps the Single from erroring, so the controller's download
                // chain continues after a failed file.
                None
            }
}
