/*
 * Provides in-place helpers for the ordered set of push types: both mutate the receiving
 * LinkedHashSet and return that same instance, and addItems appends items while duplicates keep
 * their first position.
 */
package app.reducers

import app.state.PushType
import app.state.SilentPushState
import app.store.Action
import java.util.LinkedHashSet

object SelectionReducer {
  val reducer: (prev: SilentPushState, action: Action) -> SilentPushState = SelectionReducerFn

  fun LinkedHashSet<PushType>.addItems(items: List<PushType>): LinkedHashSet<PushType> =
      addAllTo(items)

  fun LinkedHashSet<PushType>.removeLast(): LinkedHashSet<PushType> =
      removeLastFrom()

  private fun LinkedHashSet<PushType>.addAllTo(items: List<PushType>): LinkedHashSet<PushType> =
      apply {
        addAll(items)
      }

  /**
   * Removes the element last in insertion order; an empty set is returned unchanged.
   */
  private fun LinkedHashSet<PushType>.removeLastFrom(): LinkedHashSet<PushType> = apply {
    if (this.isNotEmpty())
      remove(this.last())
  }
}
