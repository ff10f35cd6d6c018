/*
 * Inflates the mail composer layout, then at once calls the presenter's goBack, which opens the
 * feedback email and leaves the screen.
 */
package feedback

import android.os.Bundle
import android.view.View
import app.ui.base.BaseViewController
import de.raldarel.android.R

class FeedbackController(args: Bundle) :
    BaseViewController<FeedbackPresenter>(
        args,
        R.layout.controller_mail_composer,
        FeedbackPresenter::class
    ) {

    override fun onViewInflated(view: View) {
        viewModel.goBack()
    }
}
