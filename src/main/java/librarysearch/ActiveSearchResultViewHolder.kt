package librarysearch

import de.raldarel.android.R
import ui.binding.ActiveSearchResultBinding

class ActiveSearchResultViewHolder(
	private val binding: ActiveSearchResultBinding,
	private val onClicked: (String) -> Unit
) : SearchItemViewHolder<SearchListItem.ActiveResult>(binding.root) {

	/**
	 * The listener is set on every bind, so a recycled row reports the alias it shows now.
	 */
	override fun bind(item: SearchListItem.ActiveResult) {
		binding.resultText.text = item.name
		binding.root.setOnClickListener { onClicked(item.aliasId) }
	}

	companion object {
		val layoutRes = R.layout.cell_library_search_result_active
	}
}
