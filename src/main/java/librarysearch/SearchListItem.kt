/*
 * Defines the closed set of row kinds in the library search list. Being sealed, the `when` checks
 * in the adapter and diff callback must cover every kind.
 */
package librarysearch

/**
 * represents a item in the Library Search
 */
sealed class SearchListItem {
	data class ActiveResult(val aliasId: String, val name: String) : SearchListItem()
	data class InactiveResult(val aliasId: String, val name: String) : SearchListItem()
	data class NoResultsHint(val headerText: String, val bodyText: String,) : SearchListItem()
	data class InitialHint(val bodyText: String) : SearchListItem()
	data class ActiveFilters(val filters: List<Filter>) : SearchListItem() {
		data class Filter(val aliasId: String, val name: String,)
	}
}
