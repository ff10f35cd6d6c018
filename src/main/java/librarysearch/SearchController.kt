package librarysearch

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.extensions.bindToLifecycle
import app.extensions.setVisible
import app.ui.base.BaseViewController
import de.raldarel.android.R

/**
 * The library search: a search field whose term lists the matching aliases, and the active
 * filters. Tapping an inactive result adds it as a filter; an active result or a filter chip
 * removes it.
 */
class SearchController(args: Bundle) :
	BaseViewController<LibrarySearchViewModel>(args, R.layout.controller_library_search, LibrarySearchViewModel::class) {

	private lateinit var adapter: SearchResultsAdapter

	override fun onViewInflated(view: View) {
		adapter = SearchResultsAdapter(
			onActiveFilterClicked = viewModel::onAliasClicked,
			onActiveSearchResultClicked = viewModel::onAliasTapped,
			onInactiveSearchResultClicked = viewModel::onAliasAdded
		)
		view.findViewById<RecyclerView>(R.id.searchRecyclerView).apply {
			layoutManager = LinearLayoutManager(hostContext)
			adapter = this@SearchController.adapter
		}

		val searchField = view.findViewById<EditText>(R.id.searchEditText)
		searchField.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
			override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
			override fun afterTextChanged(s: Editable) {
				viewModel.onSearchTermChanged(s.toString())
			}
		})
		// Clearing the text goes through the watcher, so the view model sees the empty term.
		view.findViewById<View>(R.id.searchClearButton).setOnClickListener { searchField.text.clear() }
		view.findViewById<View>(R.id.searchBackButton).setOnClickListener { viewModel.onBackClicked() }
	}

	override fun onViewBound(view: View) {
		val clearButton = view.findViewById<View>(R.id.searchClearButton)
		viewModel.viewState.bindToLifecycle(this) { viewState ->
			clearButton.setVisible(viewState.isClearButtonVisible)
			adapter.submitList(viewState.items)
		}
	}
}
