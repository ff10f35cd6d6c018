/*
 * Tracks the library selection and active filters. Each select action replaces selectedItem with a
 * matching LibraryItem built from the action's id, topic id and topic item index, so only one item
 * is selected at a time. Filter actions add or remove alias ids; anything else returns prev.
 */
package app.reducers

import app.action.SelectionAction
import app.reducers.FavouritesReducer.addFirst
import app.state.Holder
import app.state.LibraryState
import app.state.LibraryState.LibraryItem
import app.store.Action
import app.toOption

internal object FavouritesReducerFn : (LibraryState, Action) -> LibraryState {
  override fun invoke(prev: LibraryState, action: Action): LibraryState {
    var state: LibraryState = prev
    if (action is SelectionAction.SelectMeditation) {
      state = state.copy(
          selectedItem = Holder(
              LibraryItem.MeditationItem(action.id, action.topicId, action.topicItemIndex).toOption()
          )
      )
    } else if (action is SelectionAction.SelectCourse) {
      state = state.copy(
          selectedItem = Holder(
              LibraryItem.CourseItem(action.id, action.topicId, action.topicItemIndex).toOption()
          )
      )
    } else if (action is SelectionAction.SelectPartnerProgram) {
      state = state.copy(
          selectedItem = Holder(
              LibraryItem.PartnerProgramItem(action.id, action.topicId, action.topicItemIndex)
                  .toOption()
          )
      )
    } else if (action is SelectionAction.AddFilter) {
      // addFirst puts the alias id at the front and keeps the other ids behind it in their
      // existing order; an id already present moves to the front, e.g. [b, a] plus a gives [a, b].
      state = state.copy(
          activeFilterAliasIds = Holder(
              state.activeFilterAliasIds.value.addFirst(action.aliasId)
          )
      )
    } else if (action is SelectionAction.RemoveFilter) {
      state = state.copy(
          activeFilterAliasIds = Holder(
              state.activeFilterAliasIds.value - action.aliasId
          )
      )
    }
    return state
  }

}
