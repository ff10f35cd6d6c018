/*
 * Refetches meditations when the content request parameters succeed and when a Meditation push
 * arrives. Each fetch waits until the content is available, runs on the IO scheduler, and converts
 * the network models into ContentMeditation entities. It then stores them and dispatches
 * SyncAction.Refresh.
 */
package app.meditation

import android.annotation.SuppressLint
import app.ScreenDensityProvider
import app.action.SyncAction
import app.di.AppTask
import app.extensions.getFirstValueForDensity
import app.extensions.observeOnIo
import app.flow2.AvailabilityWaiter
import app.flow2.ContentRequestParameters
import app.flow2.ContentRequestProvider
import app.flow2.ItemLoadWaiter
import app.flow2.PushTypeObserver
import app.state.PushType
import app.store.Store
import content.BrandingLogo
import content.Image
import de.raldarel.android.db.entity.ContentMeditation
import de.raldarel.android.db.view.Meditation
import de.raldarel.android.network.model.NetworkContentMeditation
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

/**
 * Keeps the meditations in line with the server, as CourseSyncer does for courses: on every change
 * of the content request and on each Meditation push.
 */
class MeditationSyncer(
    private val repository: MeditationRepository,
    private val synchronizer: ContentRequestProvider,
    private val preferences: PushTypeObserver,
    private val remoteService: ScreenDensityProvider.ScreenDensity,
    override val store: Store
) : AppTask(), AvailabilityWaiter, ItemLoadWaiter {

    /**
     * The Disposable returned by subscribeBy is not kept.
     */
    @SuppressLint("CheckResult")
    override fun run() {
        // A push looks up only the current request parameters, through take(1). switchMap drops a
        // lookup that is still pending when the next push comes.
        val parameters: Observable<ContentRequestParameters> = Observable.merge(
            awaitSuccess(synchronizer.observeRequestParameters()),
            preferences.observePushType(PushType.Meditation)
                .switchMap { synchronizer.observeRequestParameters().take(1) }
        )

        // switchMapSingle cancels an in-flight fetch when new parameters arrive. Storing happens
        // in doOnNext, before onNext logs the result. Success and error both dispatch Refresh, but
        // onError ends this subscription, so no later sync runs after it.
        awaitAvailable(parameters)
            .observeOnIo()
            .switchMapSingle { repository.fetchMeditations(it) { store.dispatch(SyncAction.Refresh) } }
            .map { meditations -> meditations.map { it.toContentMeditation() } }
            .doOnNext { repository.replaceAll(it) }
            .subscribeBy(
                onError = {
                    logger.error("Error while fetching and storing meditations", it)
                    store.dispatch(SyncAction.Refresh)
                },
                onNext = {
                    logger.debug("${it.size} meditations have been fetched and stored successfully")
                    store.dispatch(SyncAction.Refresh)
                }
            )
    }

    /**
     * The image is null when no URL matches the screen density. The branding logo is built from
     * the URL and the checksum picked for that density.
     */
    private fun NetworkContentMeditation.toContentMeditation() = ContentMeditation(
        id = id,
        courseId = courseId,
        contentGroupId = contentGroupId,
        sortIndex = sortIndex,
        title = title,
        speakerName = speakerName,
        description = description,
        duration = Meditation.Duration(duration.durationMs, duration.introEndMs, duration.outroStartMs),
        image = imageUrls.getFirstValueForDensity(remoteService)?.let(::Image),
        brandingLogo = BrandingLogo.create(
            brandingLogoUrls.getFirstValueForDensity(remoteService),
            brandingLogoChecksums.getFirstValueForDensity(remoteService)
        ),
        color = color,
        canScrub = canScrub,
        contentType = contentType
    )
}
