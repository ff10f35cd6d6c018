/*
 * Lists help article titles followed by one trailing feedback button cell, and reports taps
 * through the two constructor callbacks. Each position's view type is a layout resource id.
 * onCreateViewHolder turns that id into an ArticleViewHolder or a FeedbackViewHolder, and
 * onBindViewHolder then branches on the holder class.
 */
package help

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.resources.ViewIds
import app.ui.base.BaseViewController
import com.google.android.material.button.MaterialButton
import de.raldarel.android.R
import ui.list.ItemViewHolder
import ui.list.ObservableListAdapter

class HelpAdapter(
        viewController: BaseViewController<*>,
        private val onArticleTap: (articleId: String) -> Unit,
        private val onFeedbackTap: () -> Unit
) : ObservableListAdapter<HelpArticle, ItemViewHolder>(viewController) {

    private fun notifyArticleTapped(article: HelpArticle, view: View) {
        onArticleTap(article.id)
    }

    private fun notifyFeedbackTapped(view: View) {
        onFeedbackTap()
    }

    /**
     * Only article holders read items[i]; the feedback holder reads no item, so the extra last
     * position never indexes past items.
     */
    override fun onBindViewHolder(viewHolder: ItemViewHolder, i: Int) {
        when (viewHolder) {

            is ArticleViewHolder -> {
                val article = items[i]
                viewHolder.containerView!!.findViewById<TextView>(ViewIds.helpQuestionTitle).run {
                    text = article.title
                }
                // The listener captures this article, so when a recycled holder is rebound, its
                // listener is replaced with one for the new article.
                viewHolder.itemView.setOnClickListener { notifyArticleTapped(article, it) }
            }

            is FeedbackViewHolder -> {
                viewHolder.containerView!!.findViewById<MaterialButton>(ViewIds.helpFeedbackButton).run {
                    setOnClickListener(::notifyFeedbackTapped)
                }
            }

            else -> {
                error("Invalid ViewHolder: $viewHolder.")
            }

        }
    }

    /**
     * Here i is the view type, meaning the layout id from getItemViewType, which is also used to
     * inflate the cell.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ItemViewHolder {
        val inflatedView = inflateItemView(parent, i)
        return when (i) {
            R.layout.cell_help_question -> ArticleViewHolder(inflatedView)
            R.layout.cell_help_feedback -> FeedbackViewHolder(inflatedView)
            else -> error("Invalid view type $i.")
        }
    }

    // One extra cell at the end for the feedback button
    override fun getItemCount(): Int {
        return super.getItemCount() + 1
    }

    /**
     * For example, with 3 articles, positions 0 to 2 get cell_help_question and position 3 gets
     * cell_help_feedback; with no articles, position 0 is the feedback cell.
     */
    override fun getItemViewType(i: Int): Int {
        return when {
            i < super.getItemCount() -> R.layout.cell_help_question
            else -> R.layout.cell_help_feedback
        }
    }

    class ArticleViewHolder(view: View) : ItemViewHolder(view)

    class FeedbackViewHolder(view: View) : ItemViewHolder(view)
}
