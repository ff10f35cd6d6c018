/*
 * Course actions, each carrying one value: phrase and interaction lists, a user response, a play
 * wish, or a completion flag.
 */
package app.action

import app.course.UserResponse
import app.state.MeditationDestination
import de.raldarel.android.db.entity.SectionSlug

sealed class CourseAction : Action() {
    data class UpdatePhrases(val phrases: List<String>, val interactions: List<String>) : CourseAction()
    data class UserInput(val userResponse: UserResponse) : CourseAction()
    data class SetPlayWish(val userPlayWish: MeditationDestination) : CourseAction()
    data class SetCourseComplete(val complete: Boolean) : CourseAction()
    /**
     * The anchor is nullable, so this action can also carry no section.
     */
    data class SetAnchor(val anchor: SectionSlug?) : CourseAction()
}
