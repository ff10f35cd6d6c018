/*
 * Fetches partner programs over the network for a language and segment list, converting each
 * response item with the inherited PartnerProgramConverter, and replaces the stored set through
 * the DAO. Fetching and storing are separate calls, so callers such as SeldaLiaSyncer chain them.
 */
package seldalia

import app.ScreenDensityProvider
import app.db.dao.PartnerProgramDao
import app.extensions.joinOrNull
import app.flow2.ContentRequestParameters
import app.flow2.LoggingRetryable
import app.network.ApiService
import app.logging.ErrorLogger
import app.logging.logger
import de.raldarel.android.db.entity.PartnerProgram
import io.reactivex.Single

class SeldaLiaRepository(
  private val restClient: ApiService,
  private val seldaLiaDao: PartnerProgramDao,
  private val screenDensity: ScreenDensityProvider.ScreenDensity
) : PartnerProgramConverter, LoggingRetryable {

  override val logger: ErrorLogger = logger()

  fun fetchSeldaLia(
    contentRequestParameters: ContentRequestParameters,
    onNetworkingError: () -> Unit
  ): Single<List<PartnerProgram>> {
    // retryOnNetworkError from LoggingRetryable wraps the request, and conversion is applied after
    // it, so items are mapped only from a response that arrives.
    return restClient.seldaLia(
      lang = contentRequestParameters.language.code,
      segments = contentRequestParameters.segmentIds.joinOrNull()
    ).retryOnNetworkError(onNetworkingError)
      .map { response -> response.data.map { toPartnerProgram(it, screenDensity) } }
  }

  fun replaceAll(seldaLia: List<PartnerProgram>) {
    seldaLiaDao.replaceSeldaLia(seldaLia)
  }
}
