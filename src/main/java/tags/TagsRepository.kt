/*
 * Wraps the tag API and the tag DAO. fetchTags asks the server for tags in the parameters'
 * language and segments, runs network errors through the LoggingRetryable retry with a callback,
 * and unwraps the response data. replaceAll hands the converted tags to the DAO.
 */
package tags

import app.db.dao.TagStore
import app.extensions.joinOrNull
import app.flow2.ContentRequestParameters
import app.flow2.LoggingRetryable
import app.logging.ErrorLogger
import app.logging.logger
import app.network.ApiService
import de.raldarel.android.db.entity.Tag
import de.raldarel.android.network.model.NetworkTag
import io.reactivex.Single

class TagsRepository(
    private val restClient: ApiService,
    private val tagsDao: TagStore
) : LoggingRetryable {

    override val logger: ErrorLogger = logger()

    fun fetchTags(
        contentRequestParameters: ContentRequestParameters,
        onNetworkingError: () -> Unit
    ): Single<List<NetworkTag>> = restClient.tags(
        lang = contentRequestParameters.language.code,
        segments = contentRequestParameters.segmentIds.joinOrNull()
    ).retryOnNetworkError(onNetworkingError)
        .map { it.data }

    fun replaceAll(
        tags: List<Tag>
    ) {
        tagsDao.updateAll(tags)
    }
}
