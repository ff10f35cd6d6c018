/*
 * Turns the store's current navigation page into a stream of library items for detail screens.
 * Only LibraryDetail routes pass, read after observeOnIo. Without the AlternativeSpeakers flag,
 * each route maps directly to a Meditation or Course item. With the flag, each route switches to a
 * DAO stream that may substitute a related id. That path is shared through publish, so a
 * one-second watchdog on the first item can log a slow start without altering what subscribers
 * receive.
 */
package app.library.detail

import app.db.dao.MeditationSingleDao
import app.extensions.observeOnIo
import app.navigation.Route
import app.state.LibraryTab
import app.store.Store
import app.viewmodel.ViewModelBase
import course.dao.CourseDao
import features.Feature
import features.FeatureFlags
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

abstract class BaseLibraryDetailViewModel(
    private val meditationsDao: MeditationSingleDao,
    private val coursesDao: CourseDao,
    private val store: Store
) : ViewModelBase() {

    // <editor-fold desc="State">
    private val viewState: Observable<LibraryItem> = observeLibraryItems()

    // </editor-fold>

    val libraryItems: Observable<LibraryItem>
        get() = viewState

    /**
     * Emits the first id from observeTagIds, or falls back to the given id when the list is empty,
     * and emits again on each DAO update. For example, [] gives Meditation("m1"), and ["t7","t8"]
     * gives Meditation("t7").
     */
    private fun findMeditationItem(meditationId: String): Observable<LibraryItem.Meditation> {
        return meditationsDao
            .observeTagIds(meditationId)
            .map { meditationIds ->
                LibraryItem.Meditation(meditationIds.firstOrNull() ?: meditationId)
            }
    }

    /**
     * Same fallback rule as findMeditationItem. An empty suggestion list keeps the route's own
     * course id.
     */
    private fun findCourseItem(courseId: String): Observable<LibraryItem.Course> {
        return coursesDao
            .observeSuggestedCourseIds(courseId)
            .map { courseIds ->
                LibraryItem.Course(courseIds.firstOrNull() ?: courseId)
            }
    }

    private fun observeLibraryItems(): Observable<LibraryItem> {
        val detailRoute = store
            .select { it.mainNavState.currentPage }
            .observeOnIo()
            .ofType(Route.LibraryDetail::class.java)
        // The flag is read once, when the stream is built, so changing it later does not affect an
        // existing view model.
        return if (!FeatureFlags.isFeatureEnabled(Feature.AlternativeSpeakers)) {
            detailRoute
                .map(::toLibraryItem)
        } else {
            // flatMap merges the DAO stream of every route seen so far, so earlier routes' streams
            // keep emitting after later routes arrive.
            detailRoute
                .flatMap(::toLibraryItemStream)
                .publishWithTimeout()
        }
    }

    // Logs when the first item takes too long, while passing all items through unchanged
    private fun <T> Observable<T>.publishWithTimeout(): Observable<T> {
        // publish gives one upstream subscription to both branches. The watchdog branch emits no
        // items and completes after logging, so only mergeWith(observable) delivers values. An
        // upstream error is logged here as "Unexpected error" and still reaches subscribers
        // through the merged branch.
        return publish { observable ->
            observable
                .firstElement()
                .timeout(1, TimeUnit.SECONDS)
                .doOnError { logTimeoutError(it) }
                .onErrorComplete()
                .ignoreElement()
                .toObservable<T>()
                .mergeWith(observable)
        }
    }

    private fun toLibraryItem(libraryDetail: Route.LibraryDetail): LibraryItem {
        // The when must cover every LibraryTab value, so a new tab needs a branch here and in
        // toLibraryItemStream.
        return when (libraryDetail.contentType) {
            LibraryTab.SINGLES -> LibraryItem.Meditation(libraryDetail.itemId)
            LibraryTab.COURSES -> LibraryItem.Course(libraryDetail.itemId)
        }
    }

    private fun toLibraryItemStream(libraryDetail: Route.LibraryDetail) = when (libraryDetail.contentType) {
        LibraryTab.SINGLES -> findMeditationItem(libraryDetail.itemId)
        LibraryTab.COURSES -> findCourseItem(libraryDetail.itemId)
    }

    private fun logTimeoutError(e: Throwable) {
        if (e is TimeoutException) {
            scope.error("Showing library detail is taking longer than 1 second", e)
        } else {
            scope.error("Unexpected error", e)
        }
    }
}
