/*
 * Shows one help article: onViewCreated wires the back button to the view model's goBack, then
 * binds the article stream to this controller's lifecycle, and for each article fills the question
 * and answer text views, shows the image view only when imageUrl is non-null and loads that URL
 * into it through style.
 */
package app.help

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.extensions.bindToLifecycle
import app.extensions.setVisible
import app.resources.ViewIds
import app.ui.base.BaseViewController
import de.raldarel.android.R

class HelpDetailController(args: Bundle) :
    BaseViewController<HelpDetailViewModel>(
        args,
        R.layout.controller_help_detail,
        HelpDetailViewModel::class
    ) {

    override fun onViewCreated(view: View) {
        setupBackButton(R.string.Help_HelpTitle, R.color.white) {
            viewModel.goBack()
        }

        viewModel.article.bindToLifecycle(this) { article ->
            (rootView?.findViewById<View>(ViewIds.questionText) as TextView).text = article.question
            (rootView?.findViewById<View>(ViewIds.answerText) as TextView).text = article.answer
            rootView?.findViewById<View>(ViewIds.imageView)!!.setVisible(article.imageUrl != null)

            article.imageUrl?.let {
                style.load(it).intoView(
                    rootView?.findViewById<View>(ViewIds.imageView) as ImageView
                )
            }
        }
    }
}
