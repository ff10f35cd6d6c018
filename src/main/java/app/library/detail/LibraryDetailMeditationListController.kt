package app.library.detail

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.download2.DownloadButtonAppearance
import app.extensions.bindToLifecycle
import app.ui.base.BaseViewController
import de.raldarel.android.R
import kotlinx.android.synthetic.main.controller_library_detail_meditation_list.*

class LibraryDetailMeditationListController(args: Bundle) :
    BaseViewController<MeditationListViewModel>(
        args,
        R.layout.controller_library_detail_meditation_list,
        MeditationListViewModel::class
    ),
    DownloadButtonAppearance {

    // Assigned in onViewInflated. onViewBound relies on it being set by then, because reading it
    // earlier throws.
    lateinit var meditationsAdapter: MeditationsAdapter

    override fun onViewInflated(view: View) {
        meditationsAdapter = MeditationsAdapter(this, viewModel::onCourseMeditationTap)
        val itemDecoration = DividerItemDecoration(hostContext, DividerItemDecoration.VERTICAL)
        libraryDetailMeditationList.layoutManager = LinearLayoutManager(hostContext)
        libraryDetailMeditationList.adapter = meditationsAdapter
        libraryDetailMeditationList.addItemDecoration(itemDecoration)
    }

    override fun onViewBound(view: View) {
        // The button appearance and the item list come from separate streams. Either one may
        // update without the other.
        viewModel.courseMeditations.bindToLifecycle(this, meditationsAdapter::setItems)
        viewModel.downloadButtonState.bindToLifecycle(this) { appearance ->
            applyAppearance(libraryDetailMeditationListDownloadButton, appearance)
        }
        // Bound here rather than in onViewInflated, alongside the other subscriptions tied to this
        // view's lifecycle.
        libraryDetailMeditationListDownloadButton.setOnClickListener(this::onDownloadAllClick)
    }

    // Requests every meditation of the shown course, not only the visible or tapped ones.
    private fun onDownloadAllClick(view: View) {
        viewModel.requestDownloads()
    }
}
