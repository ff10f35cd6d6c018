/*
 * Builds the no-results hint item for a search: the header string has the search term inserted
 * into it, while the body is a fixed resource string.
 */
package library.search

import android.content.Context
import app.extensions.getStringWithReplacement
import de.raldarel.android.R
import librarysearch.SearchListItem

class SearchNoResultsMapper(private val context: Context) {

    fun map(searchTerm: String) = SearchListItem.NoResultsHint(
        headerText = context.getStringWithReplacement(R.string.Library_Search_NoResultsHint_Header, searchTerm),
        bodyText = context.getString(R.string.Library_Search_NoResultsHint_Body)
    )
}
