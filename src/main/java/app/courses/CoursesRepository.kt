/*
 * Loads courses from the API for a language and segment set, and swaps the stored course table for
 * a new list.
 */
package app.courses

import app.extensions.joinOrNull
import app.flow2.ContentRequestParameters
import app.flow2.LoggingRetryable
import app.logging.ErrorLogger
import app.logging.logger
import app.network.ApiService
import course.dao.CourseDao
import de.raldarel.android.db.entity.v3.CourseV3
import de.raldarel.android.network.model.NetworkCourse
import io.reactivex.Single

class CoursesRepository(
        private val restClient: ApiService,
        private val coursesDao: CourseDao
) : LoggingRetryable {

    override val logger: ErrorLogger = logger()

    /**
     * Segment ids are combined through joinOrNull. Network errors are retried, with the callback
     * passed to retryOnNetworkError, and the response is unwrapped to its data list.
     */
    fun fetchCourses(contentRequestParameters: ContentRequestParameters, onNetworkingError: () -> Unit): Single<List<NetworkCourse>> =
            restClient.courses(lang = contentRequestParameters.language.code, segments = contentRequestParameters.segmentIds.joinOrNull())
                    .retryOnNetworkError(onNetworkingError)
                    .map { it.data }

    fun replaceAll(courses: List<CourseV3>) {
        // The second argument holds stored courses whose id is absent from the new list. For
        // example, stored ids 1, 2, 3 and new ids 2, 4 pass courses 1 and 3. Each stored course is
        // checked against every new one.
        coursesDao.replaceCourses(courses, coursesDao.getAllCourses().filter { stored -> courses.none { it.id == stored.id } })
    }

}
