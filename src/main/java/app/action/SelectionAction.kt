/*
 * Selection actions pick a meditation, course or partner program by id, topic and position within
 * that topic, or add and remove a filter by alias id.
 */
package app.action

sealed class SelectionAction : Action() {
    data class SelectMeditation(val id: String, val topicId: String, val topicItemIndex: Int) : SelectionAction()
    data class SelectCourse(val id: String, val topicId: String, val topicItemIndex: Int) : SelectionAction()
    data class SelectPartnerProgram(val id: String, val topicId: String, val topicItemIndex: Int, val uri: String?) : SelectionAction()

    data class AddFilter(val aliasId: String) : SelectionAction()
    data class RemoveFilter(val aliasId: String) : SelectionAction()
}
