package app.reducers

import app.state.LibraryState
import app.store.Action
import java.util.LinkedHashSet

object FavouritesReducer {
  val reducer: (prev: LibraryState, action: Action) -> LibraryState  = FavouritesReducerFn

  /**
   * Extension function to prepend an item to a set
   */
  fun Set<String>.addFirst(item: String): Set<String> {
    // LinkedHashSet keeps insertion order, so item comes first. If item is already present, addAll
    // skips it and it stays first, e.g. {"a","b"}.addFirst("b") gives ["b","a"].
    val result = LinkedHashSet<String>()
    result.add(item)
    result.addAll(this)
    return result
  }
}
