/*
 * Hosts the coach tab. Once the view is inflated, it places a tab selector in the tab bar frame.
 * After binding, it pushes a new child into the content frame each time the view model emits a
 * mode: a dialog controller for Coach and a timeline controller for Timeline.
 */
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
import drataro.TimelineModeController

class CoachTabController(args: Bundle) : BaseViewController<TimelineModeController>(
    args,
    R.layout.controller_tab_coach,
    TimelineModeController::class
) {
    override fun onViewInflated(view: View) {
        // The non-null assertion throws if the inflated layout has no such frame, so the layout
        // must contain it; the same holds for the content frame used in setMode.
        pushChild(rootView?.findViewById<ViewGroup>(ViewIds.twoButtonTabBarFrameLayout)!!, CoachTabSelectorController(args))
    }

    override fun onViewBound(view: View) {
        viewModel.modeState.bindToLifecycle(this, ::setMode)
    }

    private fun setMode(mode: TimelineModeController.ViewMode) {
        when(mode){
            TimelineModeController.ViewMode.Coach -> DialogViewController(args)
            TimelineModeController.ViewMode.Timeline -> TimelineController(args)
        }.also { controller ->
            pushChild(
                rootView
                    ?.findViewById<ViewGroup>(ViewIds.coachContentFrameLayout)!!,
                controller
            )
        }
    }
}
