/*
 * Waits for the device's adid in the store, takes the first one, requests A/B campaigns for it and
 * keeps only the NetworkAbCampaign objects in the response. Each campaign is then reduced to an
 * AbCampaign holding just its id, and the cached campaigns are replaced with that list. run builds
 * the chain by passing the Single through fetchAbCampaigns and then mapCampaigns, so the cache is
 * written only after a successful fetch. Success or failure is only logged.
 */
package app.di

import android.annotation.SuppressLint
import app.db.dao.CampaignCache
import app.extensions.isRetryableNetworkError
import app.extensions.observeOnIo
import app.filterSome
import app.flow2.AvailabilityWaiter
import app.flow2.RetryPolicy
import app.network.ApiService
import app.store.Store
import de.raldarel.android.db.entity.AbCampaign
import de.raldarel.android.network.model.NetworkAbCampaign
import de.raldarel.android.network.model.NetworkDataResponse
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy

class AbCampaignSyncTask(
  private val restClient: ApiService,
  private val abCampaignsDao: CampaignCache,
  override val store: Store
) : AppTask(), RetryPolicy,
  AvailabilityWaiter {

  private fun fetchAbCampaigns(
    adjustIds: Single<String>
  ): Single<List<NetworkAbCampaign>> =
    adjustIds
      .flatMap { adid -> requestCampaigns(adid) }
      .retryWithDelay()
      .onErrorIf {
        // A retryable network error is logged as a warning here, and the predicate returns true
        // only for errors that are not retryable.
        if (it.isRetryableNetworkError()) logger.warn("Request failed to fetch A/B campaigns", it)
        !it.isRetryableNetworkError()
      }
      .map(::collectCampaigns)

  private fun requestCampaigns(adjustId: String) = restClient.abCampaigns(uid = adjustId)

  private fun collectCampaigns(response: NetworkDataResponse): List<NetworkAbCampaign> =
    response.data
      .flatMap {
        // Each data element can hold objects of several types; the filter keeps only
        // NetworkAbCampaign instances and flattens them across all elements in their order.
        it.objects.filterIsInstance<NetworkAbCampaign>()
      }

  private fun mapCampaigns(
    networkAbCampaigns: Single<List<NetworkAbCampaign>>
  ): Single<List<AbCampaign>> =
    networkAbCampaigns
      .map(::toAbCampaigns)
      .doOnSuccess(::saveCampaigns)

  private fun toAbCampaigns(networkAbCampaigns: List<NetworkAbCampaign>): List<AbCampaign> =
    networkAbCampaigns.map { AbCampaign(it.id) }

  private fun saveCampaigns(abCampaigns: List<AbCampaign>) {
    // This runs from doOnSuccess in mapCampaigns, so the list is written before the subscriber
    // sees it, and an exception thrown here ends the chain in onError.
    abCampaignsDao.replaceCampaigns(abCampaigns)
  }

  private fun watchForAdjustId(): Observable<String> =
    store.select { it.deviceState.adid }
      .filterSome()

  @SuppressLint("CheckResult")
  override fun run() {
    // firstOrError turns the adid stream into a Single of the first value; a stream that completes
    // empty fails with NoSuchElementException, which reaches the onError log.
    watchForAdjustId()
      .let { awaitAvailable(it) }
      .firstOrError()
      .observeOnIo()
      .let(::fetchAbCampaigns)
      .let(::mapCampaigns)
      .subscribeBy(
        onError = { logger.error("Error while fetching and storing A/B campaigns", it) },
        onSuccess = {
          logger.debug("${it.size} A/B campaigns have been fetched and stored successfully")
        }
      )
  }
}
