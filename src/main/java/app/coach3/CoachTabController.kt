package app.coach3

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import app.dialog.DialogViewController
import app.extensions.bindToLifecycle
import app.resources.ViewIds
import app.ui.base.BaseViewController
import coach.timeline.TimelineController
import de.raldarel.android.R
import de.raldarel.android.viewmodel.coach.CoachViewModel

class CoachTabController(args: Bundle) : BaseViewController<CoachViewModel>(
    args,
    R.layout.controller_tab_coach,
    CoachViewModel::class
) {
    override fun onViewInflated(view: View) {
        // The layout must contain the tab-bar container, or the !! throws.
        rootView?.findViewById<ViewGroup>(ViewIds.twoButtonTabBarFrameLayout)!!
            .pushChild(CoachTabSelectorController(args))
    }

    override fun onViewBound(view: View) {
        // setMode runs on every mode emission while the view is bound.
        viewModel.modeState.bindToLifecycle(this, ::setMode)
    }

    /**
     * Every mode emission pushes a newly built child into the content frame. Coach maps to
     * DialogViewController and Timeline to TimelineController. The frame must exist, or the !!
     * throws.
     */
    private fun setMode(mode: CoachViewModel.Mode) {
        when(mode){
            CoachViewModel.Mode.Coach -> DialogViewController(args)
            CoachViewModel.Mode.Timeline -> TimelineController(args)
        }.also { controller ->
            rootView
                ?.findViewById<ViewGroup>(ViewIds.coachContentFrameLayout)!!
                .pushChild(
                    controller
                )
        }
    }
}
