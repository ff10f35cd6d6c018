package librarysearch

import de.raldarel.android.db.entity.Alias

class SearchResultsMapper {

	/**
	 * An alias that is already an active filter becomes an active result.
	 */
	fun map(alias: Alias, activeFilters: List<Alias>): SearchListItem =
		if (activeFilters.any { it.id == alias.id }) {
			SearchListItem.ActiveResult(alias.id, alias.name)
		} else {
			SearchListItem.InactiveResult(alias.id, alias.name)
		}
}
