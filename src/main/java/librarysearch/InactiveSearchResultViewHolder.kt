package librarysearch

import de.raldarel.android.R
import ui.binding.InactiveSearchResultBinding

class InactiveSearchResultViewHolder(
	private val binding: InactiveSearchResultBinding,
	private val onClicked: (String) -> Unit
) : SearchItemViewHolder<SearchListItem.InactiveResult>(binding.root) {

	/**
	 * The listener is set on every bind, so a recycled row reports the alias it shows now.
	 */
	override fun bind(item: SearchListItem.InactiveResult) {
		binding.resultText.text = item.name
		binding.root.setOnClickListener { onClicked(item.aliasId) }
	}

	companion object {
		val layoutRes = R.layout.cell_library_search_result_inactive
	}
}
