/*
 * Shows two navigation buttons and a help button for the coach tab. Inflation sets the button
 * labels and accessibility text, and wires the clicks to the view model: the two buttons ask it to
 * show the coach under one of two routes, and the third asks it to show help. Binding then follows
 * the view model's state. The selection highlight and the help button's visibility therefore come
 * from the model, since the click handlers never set them directly.
 */
package app.coach3

import android.os.Bundle
import android.view.View
import app.extensions.bindToLifecycle
import app.extensions.setVisible
import app.navigation.Route
import app.ui.base.BaseViewController
import ui.binding.CoachButtonsBinding
import de.raldarel.android.R
import drataro.DrataRoController

class CoachTabSelectorController(args: Bundle) : BaseViewController<DrataRoController>(
    args,
    R.layout.controller_coach_tab_selector,
    DrataRoController::class
) {

    /**
     * Assigned in onViewInflated and read by the listeners bound in onViewBound, so inflation must
     * run before binding or access throws.
     */
    private lateinit var binding: CoachButtonsBinding

    override fun onViewInflated(view: View) {
        binding = CoachButtonsBinding.bind(view)
        with(binding.coachNavigationButton) {
            setText(R.string.Home_Nav_Coach)
            contentDescription = context.getText(R.string.A11y_Home_Nav_CoachButton_Label)

            setOnClickListener {
                viewModel.showCoach(Route.Coach.DrataRo.DefaultDrataRo)
            }
        }
        with(binding.timelineNavigationButton){
            setText(R.string.Home_Nav_Timeline)
            contentDescription = context.getText(R.string.A11y_Home_Nav_TimelineButton_Label)

            setOnClickListener {
                viewModel.showCoach(Route.Coach.DrataRo.TimelineDrataRo)
            }
        }
        binding.coachTabHelpButton.setOnClickListener {
            viewModel.showHelp()
        }
    }

    override fun onViewBound(view: View) {
        // The help button is shown only while helpVisible is true.
        viewModel.helpVisible.bindToLifecycle(this){ helpVisible ->
            binding.coachTabHelpButton.setVisible(helpVisible)
        }
        viewModel.modeState.bindToLifecycle(this){ mode ->
            when(mode) {
                DrataRoController.ViewMode.Coach -> {
                    binding.coachNavigationButton.isSelected = true
                    binding.timelineNavigationButton.isSelected = false
                }
                DrataRoController.ViewMode.Timeline -> {
                    binding.coachNavigationButton.isSelected = false
                    binding.timelineNavigationButton.isSelected = true
                }
            }
        }
    }
}
