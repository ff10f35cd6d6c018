/*
 * Loads topics from the API for a language and a segment selection, and replaces all stored topics
 * with a given list.
 */
package app.topic

import app.db.dao.TopicSyncer
import app.extensions.joinOrNull
import app.flow2.ContentRequestParameters
import app.flow2.LoggingRetryable
import app.logging.ErrorLogger
import app.logging.logger
import app.network.ApiService
import de.raldarel.android.db.entity.Topic
import de.raldarel.android.network.model.NetworkResponse
import de.raldarel.android.network.model.NetworkTopic

class TopicsRepository(
    private val restClient: ApiService,
    private val topicsDao: TopicSyncer
) : LoggingRetryable {

    override val logger: ErrorLogger = logger()

    /**
     * Sends the language code and the joined segment ids, hands onNetworkingError to
     * retryOnNetworkError from LoggingRetryable, and emits only the response's data list.
     */
    fun fetchTopics(
        contentRequestParameters: ContentRequestParameters,
        onNetworkingError: () -> Unit
    ) = restClient.topics(
        lang = contentRequestParameters.language.code,
        segments = contentRequestParameters.segmentIds.joinOrNull()
    )
        .retryOnNetworkError(onNetworkingError)
        .map(NetworkResponse<NetworkTopic>::data)

    fun saveTopics(topics: List<Topic>) {
        topicsDao.replaceAll(topics)
    }
}
