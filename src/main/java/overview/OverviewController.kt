/*
 * Shows the user's statistics: each emission of OverviewViewModel.statistics is written as plain
 * numbers into three TextViews of the page.
 */
package overview

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.extensions.bindToLifecycle
import app.ui.base.BaseViewController
import de.raldarel.android.R

/**
 * First page of the profile pager: the user's meditation statistics.
 */
class OverviewController(args: Bundle) :
    BaseViewController<OverviewViewModel>(args, R.layout.controller_profile_page_overview, OverviewViewModel::class) {

    override fun onViewAttached(view: View) {
        // The Triple is destructured by position, so its order in OverviewViewModel (minutes, then
        // meditations, then streak days) must stay as it is.
        viewModel.statistics.bindToLifecycle(this) { (minutes, meditations, streakDays) ->
            view.findViewById<TextView>(R.id.overviewMinutes).text = minutes.toString()
            view.findViewById<TextView>(R.id.overviewMeditations).text = meditations.toString()
            view.findViewById<TextView>(R.id.overviewStreakDays).text = streakDays.toString()
        }
    }
}
