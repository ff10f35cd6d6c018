/*
 * Builds the initial library search hint item, taking its body text from the context's string
 * resources.
 */
package library2

import android.content.Context
import de.raldarel.android.R
import librarysearch.SearchListItem.InitialHint

class LibrarySearchHintFactory(private val context: Context) {

    fun createInitialHint() = InitialHint(context.getString(R.string.Library_Search_InitialHint_Body))
}
