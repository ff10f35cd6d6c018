/*
 * Converts alias entities into one ActiveFilters list item, with one Filter per alias carrying its
 * id and name, in input order.
 */
package app.filters

import de.raldarel.android.db.entity.Alias
import librarysearch.SearchListItem

class FilterAliasMapper {

    fun toFilterItems(activeFilterAliases: List<Alias>): SearchListItem.ActiveFilters {
        return SearchListItem.ActiveFilters(activeFilterAliases.map {
            SearchListItem.ActiveFilters.Filter(it.id, it.name)
        })
    }
}
