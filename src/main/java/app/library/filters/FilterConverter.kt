/*
 * Turns a stored Alias into a filter whose click dispatches RemoveFilter with that alias id to the
 * store.
 */
package app.library.filters

import app.action.SelectionAction
import de.raldarel.android.db.entity.Alias
import library.LibraryItem.ActiveFilters
import app.store.Store

class FilterConverter(private val store: Store) {

    fun convert(alias: Alias): ActiveFilters.Filter {
        // The local function captures alias, so each filter removes only its own alias.
        fun onFilterClicked() {
            store.dispatch(SelectionAction.RemoveFilter(alias.id))
        }
        return ActiveFilters.Filter(alias.id, alias.name, ::onFilterClicked)
    }
}
