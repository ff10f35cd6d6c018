/*
 * Hosts the library index screen. onViewInflated creates the adapter, a vertical layout manager
 * and an item animator, and wires two buttons to view-model actions. onViewBound then pushes the
 * items of each view state into the adapter with submitList. The adapter is lateinit, so
 * onViewInflated must run before onViewBound.
 */
package library

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseViewController
import ui.binding.LibraryIndexBinding
import de.raldarel.android.R
import app.extensions.addOnScrollXZeroListener
import app.extensions.bindToLifecycle

class LibraryIndexController(args: Bundle) :
	BaseViewController<LibraryViewModel>(args, R.layout.controller_library_index, LibraryViewModel::class) {

	private val itemAnimator = LibraryItemAnimator()
	private lateinit var binding: LibraryIndexBinding
	private lateinit var adapter: LibraryAdapter

	override fun onViewInflated(view: View) {
		adapter = LibraryAdapter(style)
		val layoutManager = LinearLayoutManager(hostContext)
		// The callback brings the vertical list back to its first row.
		adapter.addOnScrollXZeroListener{layoutManager.scrollToPosition(0)}

		binding = LibraryIndexBinding.bind(view)
		binding.recyclerView.adapter = adapter
		binding.recyclerView.layoutManager = layoutManager
		binding.recyclerView.itemAnimator = itemAnimator

		binding.firstButton.setOnClickListener(this::onFirstButtonClicked)
		binding.secondButton.setOnClickListener(this::onSecondButtonClicked)
	}

	override fun onViewBound(view: View) {
		// submitList diffs against the previous list with LibraryDiffCallback rather than
		// rebinding every row.
		viewModel.state.bindToLifecycle(this) { viewState ->
			adapter.submitList(viewState.items)
		}
	}

	private fun onFirstButtonClicked(v: View) {
		viewModel.openSearch()
	}

	private fun onSecondButtonClicked(v: View) {
		viewModel.openHelp()
	}

	private class LibraryItemAnimator : DefaultItemAnimator() {

		override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder, payloads: MutableList<Any>): Boolean {
			// Returning true for library holders makes changed rows animate on the same holder
			// instead of a cross-fade between two holders. The reused holder keeps its view,
			// including any nested list it contains.
			return viewHolder is ItemViewHolder<*> || super.canReuseUpdatedViewHolder(viewHolder, payloads)
		}
	}
}
