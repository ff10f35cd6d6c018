/*
 * Keeps the stored courses in line with the server for the current request parameters. run builds
 * one Rx chain. Parameter updates (through awaitSuccess) are merged with course pushes, which
 * re-send the latest parameters. The merged stream is held back by awaitAvailable and fetched on
 * the IO scheduler. It is then turned into CourseV3 entities through CourseMapping and written by
 * the repository. A SyncAction.Refresh is dispatched on a network error, on any error and after
 * each successful store.
 */
package app.courses

import android.annotation.SuppressLint
import app.ScreenDensityProvider
import app.action.SyncAction
import app.di.AppTask
import app.extensions.observeOnIo
import app.flow2.AvailabilityWaiter
import app.flow2.ContentRequestParameters
import app.flow2.ContentRequestProvider
import app.flow2.ItemLoadWaiter
import app.flow2.PushTypeObserver
import app.state.PushType
import app.store.Store
import de.raldarel.android.network.model.NetworkCourse
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

class CourseSyncer(
        private val coursesRepository: CoursesRepository,
        private val contentRequestParametersWatcher: ContentRequestProvider,
        private val pushTypeWatcher: PushTypeObserver,
        private val screenDensity: ScreenDensityProvider.ScreenDensity,
        override val store: Store
) : AppTask(), AvailabilityWaiter, ItemLoadWaiter, CourseMapping {

    /**
     * The Disposable returned by subscribeBy is not kept, which this suppression allows.
     */
    @SuppressLint("CheckResult")
    override fun run() {
        // Either source can start a fetch: a change of request parameters, or a course push that
        // replays the current ones.
        val localContentRequestParameters: Observable<ContentRequestParameters> = Observable.merge(
                awaitSuccess(contentRequestParametersWatcher.observeRequestParameters()),
                watchContentRequests(pushTypeWatcher.observePushType(PushType.Course))
        )

        // Storing happens in mapToCourses before onNext, so the success log and refresh come after
        // the courses are written.
        awaitAvailable(localContentRequestParameters)
                .observeOnIo()
                .fetchCourses { store.dispatch(SyncAction.Refresh) }
                .mapToCourses()
                .subscribeBy(
                        onError = {
                            logger.error("Error while fetching and storing courses", it)
                            store.dispatch(SyncAction.Refresh)
                        },
                        onNext = {
                            logger.debug("${it.size} courses have been fetched and stored successfully")
                            store.dispatch(SyncAction.Refresh)
                        }
                )

    }

    // Every push of the course type re-emits the current request parameters once.
    private fun watchContentRequests(changes: Observable<*>) = changes
            .switchMap { contentRequestParametersWatcher.observeRequestParameters().take(1) }

    /**
     * switchMapSingle disposes a still-pending request when newer parameters arrive, so only the
     * latest parameter set produces a result.
     */
    private fun Observable<ContentRequestParameters>.fetchCourses(onNetworkingError: () -> Unit) =
            switchMapSingle { parameters ->
                coursesRepository.fetchCourses(parameters, onNetworkingError)
            }

    /**
     * The conversion keeps list order, and replaceAll runs as a side effect on each converted list
     * before it moves downstream.
     */
    private fun Observable<List<NetworkCourse>>.mapToCourses() =
            map { it.map { it.toCourse(screenDensity) } }
                    .doOnNext { coursesRepository.replaceAll(it)}
}
