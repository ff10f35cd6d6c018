/*
 * Holds what the search screen renders, the clear-button flag and the list items. equals and
 * hashCode compare both fields by value, so states built from equal data count as equal.
 */
package librarysearch

class LibrarySearchViewState(
	val isClearButtonVisible: Boolean,
	val items: List<SearchListItem>
){
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is LibrarySearchViewState) return false

		if (isClearButtonVisible != other.isClearButtonVisible) return false
		if (items != other.items) return false

		return true
	}

	override fun hashCode(): Int {
		var result = if (isClearButtonVisible) 1 else 0
		result = 31 * result + items.hashCode()
		return result
	}

	override fun toString(): String {
		return "LibrarySearchViewState(isClearButtonVisible=$isClearButtonVisible, items=$items)"
	}

}
