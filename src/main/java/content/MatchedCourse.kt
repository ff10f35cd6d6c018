/*
 * Pairs a course with an integer count of matches.
 */
package content

import de.raldarel.android.db.view.CourseView as Course

data class MatchedCourse(
        val course: Course,
        val matchCount: Int)
