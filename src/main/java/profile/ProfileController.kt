/*
 * Hosts the profile tab. On inflation it embeds the top pager as a child, sets up a vertical
 * settings list and wires the help button to the view model. Once the view is bound, the list
 * adapter follows the view model's items stream.
 */
package profile

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.profile.settings.ProfileSettingsAdapter
import app.ui.base.BaseViewController
import de.raldarel.android.R
import profilepager.ProfileTopPagerController
import ui.binding.ControllerTabProfileBinding

class ProfileController(args: Bundle) :
        BaseViewController<ProfileViewModel>(args, R.layout.controller_tab_profile, ProfileViewModel::class) {

    private val adapter = ProfileSettingsAdapter(this)

    override fun onViewInflated(view: View) {
        ControllerTabProfileBinding.bind(view).apply {
            //Profile top pager
            pushChild(profileTopPagerContainer, ProfileTopPagerController(args))

            //Settings
            recyclerView.layoutManager = LinearLayoutManager(hostContext)
            recyclerView.adapter = adapter

            //Help Button
            helpButton.setOnClickListener(::onHelpClicked)
        }
    }

    private fun onHelpClicked(view: View) = viewModel.showHelp()


    /**
     * Feeds the view model's rows to the adapter. The adapter is created together with the
     * controller, so it already exists before either callback runs.
     */
    override fun onViewBound(view: View) {
        adapter.bindObservable(viewModel.items)
    }
}
