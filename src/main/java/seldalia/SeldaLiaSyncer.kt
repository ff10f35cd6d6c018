/*
 * Keeps stored partner programs in step with the current content request parameters. Once
 * parameters are available, each new value triggers a fetch whose result replaces everything in
 * the DAO. switchMapSingle drops a fetch still running when newer parameters arrive, so only
 * results for the latest parameters get stored.
 */
package seldalia

import android.annotation.SuppressLint
import app.di.AppTask
import app.extensions.observeOnIo
import app.flow2.AvailabilityWaiter
import app.flow2.ContentRequestParameters
import app.flow2.ContentRequestProvider
import app.store.Store
import de.raldarel.android.db.entity.PartnerProgram
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

class SeldaLiaSyncer(
  private val seldaLiaRepository: SeldaLiaRepository,
  private val contentRequestParametersWatcher: ContentRequestProvider,
  override val store: Store
) : AppTask(), AvailabilityWaiter {
  /**
   * The subscription is not kept, so it runs until the stream ends; an error is logged and ends
   * all further syncing.
   */
  @SuppressLint("CheckResult")
  override fun run() {
    val parameterSubject = awaitAvailable(contentRequestParametersWatcher.observeRequestParameters())
      .observeOnIo()

    parameterSubject
      .fetchPrograms()
      .storeFetchedPrograms()
      .subscribeBy(
        onError = { logger.error("Error while fetching and storing partner programs", it) },
        onNext = { logger.debug("${it.size} partner programs have been fetched and stored successfully") }
      )
  }

  private fun Observable<ContentRequestParameters>.fetchPrograms(
    onNetworkingError: () -> Unit = {}
  ): Observable<List<PartnerProgram>> =
    this.switchMapSingle { parameters ->
      seldaLiaRepository.fetchSeldaLia(parameters, onNetworkingError)
    }

  /**
   * doOnNext writes before passing the list on, so the success log runs only after the replace
   * returns.
   */
  private fun Observable<List<PartnerProgram>>.storeFetchedPrograms(): Observable<List<PartnerProgram>> =
    this.doOnNext { seldaLiaRepository.replaceAll(it) }
}
