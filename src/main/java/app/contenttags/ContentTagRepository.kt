/*
 * Fetches content tags from the API for one language and a set of segments, retrying on network
 * errors. The stored tags can then be replaced wholesale.
 */
package app.contenttags

import app.db.dao.ContentTagStore
import app.extensions.joinOrNull
import app.flow2.ContentRequestParameters
import app.flow2.LoggingRetryable
import app.logging.ErrorLogger
import app.logging.logger
import app.network.ApiService
import de.raldarel.android.db.entity.ContentTag
import de.raldarel.android.network.model.NetworkContentTag
import io.reactivex.Single

class ContentTagRepository(
        private val restClient: ApiService,
        private val contentTagsDao: ContentTagStore) : LoggingRetryable {

    /**
     * Overrides the logger required by LoggingRetryable.
     */
    override val logger: ErrorLogger = logger()

    fun fetchContentTags(contentRequestParameters: ContentRequestParameters, onNetworkingError: () -> Unit): Single<List<NetworkContentTag>> {
        val langCodes = contentRequestParameters.language.code
        val commaDelimitedSegments = contentRequestParameters.segmentIds.joinOrNull()

        // retryOnNetworkError comes from LoggingRetryable and receives the onNetworkingError
        // callback. Only the response's data list is passed downstream.
        return restClient.contentTags(lang = langCodes, segments = commaDelimitedSegments).retryOnNetworkError(onNetworkingError)
                .map { it.data }
    }

    fun replaceAll(contentTags: List<ContentTag>) {
        // With ContentTagStore's default updateAll, the store is cleared and then refilled, so any
        // tag missing from the list is dropped.
        contentTagsDao.updateAll(contentTags)
    }
}
