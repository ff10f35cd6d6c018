/*
 * Shows the help article list with a close button. onViewInflated mounts the close button
 * controller, creates the adapter wired to the view model's navigation dispatches, and attaches it
 * to the RecyclerView. onViewAttached then binds the view model's article stream, mapped to
 * HelpArticle, to that adapter.
 */
package help

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.closebutton.CloseButtonController
import app.db.dao.ArticleBrief
import app.resources.ViewIds
import app.ui.base.BaseViewController
import de.raldarel.android.R

class HelpListController(args: Bundle) :
        BaseViewController<HelpViewModel>(args, R.layout.controller_help_list, HelpViewModel::class) {

    /**
     * Set in onViewInflated and read in onViewAttached, so access throws if attach ever ran first.
     */
    private lateinit var adapter: HelpAdapter

    private fun mapArticles(articles: List<ArticleBrief>): List<HelpArticle> {
        // The brief's question text becomes the row title.
        return articles.map { HelpArticle(it.id, it.question) }
    }

    override fun onViewInflated(view: View) {
        rootView!!.findViewById<ViewGroup>(ViewIds.closeButtonContainer)!!.run {
            pushChild(this, CloseButtonController(args))
        }

        adapter = HelpAdapter(this, viewModel::dispatchShowHelpArticle) { viewModel.dispatchMailComposer() }.also {
            rootView!!.run {
                findViewById<RecyclerView>(ViewIds.helpRecyclerView)!!.run {
                    layoutManager = LinearLayoutManager(hostContext)
                    adapter = it
                }
            }
        }
    }

    override fun onViewAttached(view: View) {
        adapter.bindObservable(viewModel.articles.map(::mapArticles))
    }

}
