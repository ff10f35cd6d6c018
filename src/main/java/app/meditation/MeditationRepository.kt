/*
 * Loads meditations from the API for a language and a set of segments, and replaces the stored
 * meditations with a new list.
 */
package app.meditation

import app.db.dao.MeditationSingleDao
import app.extensions.joinOrNull
import app.flow2.ContentRequestParameters
import app.flow2.LoggingRetryable
import app.logging.ErrorLogger
import app.logging.logger
import app.network.ApiService
import de.raldarel.android.db.entity.ContentMeditation
import de.raldarel.android.network.model.NetworkContentMeditation
import io.reactivex.Single

/**
 * Fetches the meditations of the content request's language and segments and stores them.
 */
class MeditationRepository(
    private val apiService: ApiService,
    private val dao: MeditationSingleDao
) : LoggingRetryable {

    override val logger: ErrorLogger = logger()

    /**
     * Segment ids are joined by joinOrNull before the call. Network errors trigger the retry,
     * which calls onNetworkingError, and the response is unwrapped to its data list.
     */
    fun fetchMeditations(contentRequestParameters: ContentRequestParameters, onNetworkingError: () -> Unit): Single<List<NetworkContentMeditation>> =
        apiService.meditations(lang = contentRequestParameters.language.code, segments = contentRequestParameters.segmentIds.joinOrNull())
            .retryOnNetworkError(onNetworkingError)
            .map { it.data }

    /**
     * Hands the whole list to the DAO's replace call.
     */
    fun replaceAll(meditations: List<ContentMeditation>) {
        dao.replaceContentMeditations(meditations)
    }
}
