/*
 * Loads aliases from the API for a language and a segment selection, and replaces the stored
 * aliases with a given list.
 */
package app.alias

import app.db.dao.AliasDao
import app.extensions.joinOrNull
import app.flow2.ContentRequestParameters
import app.flow2.LoggingRetryable
import app.logging.ErrorLogger
import app.logging.logger
import app.network.ApiService
import de.raldarel.android.db.entity.Alias
import de.raldarel.android.network.model.NetworkAlias
import de.raldarel.android.network.model.NetworkResponse

class AliasesRepository(
    private val restClient: ApiService,
    private val aliasesDao: AliasDao
) : LoggingRetryable {

    override val logger: ErrorLogger = logger()

    /**
     * Sends the language code and the joined segment ids, hands onNetworkingError to
     * retryOnNetworkError from LoggingRetryable, and emits only the response's data list.
     */
    fun fetchAliases(
        contentRequestParameters: ContentRequestParameters,
        onNetworkingError: () -> Unit
    ) = restClient.aliases(
        lang = contentRequestParameters.language.code,
        segments = contentRequestParameters.segmentIds.joinOrNull()
    )
        .retryOnNetworkError(onNetworkingError)
        .map(NetworkResponse<NetworkAlias>::data)

    fun saveAliases(aliases: List<Alias>) {
        aliasesDao.replaceAliases(aliases)
    }
}
