/*
 * Close button screen: the base controller inflates the close-button layout with a
 * CloseButtonStore. Once the layout is inflated, the button's click calls goBack, which dispatches
 * the store's back navigation action.
 */
package app.closebutton

import android.os.Bundle
import android.view.View
import app.ui.base.BaseViewController
import de.raldarel.android.R
import ui.binding.CloseButtonLayoutBinding

class CloseButtonController(
    args: Bundle,
) : BaseViewController<CloseButtonStore>(
    args,
    R.layout.controller_button_close,
    CloseButtonStore::class
) {

    private fun onCloseClicked(view: View) {
        viewModel.goBack()
    }

    override fun onViewInflated(view: View) {
        val binding = CloseButtonLayoutBinding.bind(view)
        binding.closeButton.button.setOnClickListener {
            onCloseClicked(it)
        }
    }

}
