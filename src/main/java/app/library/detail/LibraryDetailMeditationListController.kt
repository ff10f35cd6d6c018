/*
 * Shows a course's meditations as a vertical, divided list with one download-all button, both
 * driven by MeditationListViewModel. Row taps go to onCourseMeditationTap, and the button calls
 * requestDownloads. onViewBound reads the adapter that onViewInflated creates, so inflation must
 * happen first.
 */
package app.library.detail

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.download2.DownloadButtonAppearance
import app.extensions.bindToLifecycle
import app.ui.base.BaseViewController
import de.raldarel.android.R
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton

class LibraryDetailMeditationListController(args: Bundle) :
    BaseViewController<MeditationListViewModel>(
        args,
        R.layout.controller_library_detail_meditation_list,
        MeditationListViewModel::class
    ),
    DownloadButtonAppearance {

    /**
     * This is lateinit, so touching it before onViewInflated throws
     * UninitializedPropertyAccessException.
     */
    lateinit var meditationsAdapter: MeditationsAdapter

    override fun onViewInflated(view: View) {
        meditationsAdapter = MeditationsAdapter(this, viewModel::onCourseMeditationTap)
        val itemDecoration = DividerItemDecoration(hostContext, DividerItemDecoration.VERTICAL)
        val libraryDetailMeditationList = view.findViewById<RecyclerView>(R.id.libraryDetailMeditationList)
        libraryDetailMeditationList.layoutManager = LinearLayoutManager(hostContext)
        libraryDetailMeditationList.adapter = meditationsAdapter
        libraryDetailMeditationList.addItemDecoration(itemDecoration)
    }

    override fun onViewBound(view: View) {
        val downloadButton = view.findViewById<MaterialButton>(R.id.libraryDetailMeditationListDownloadButton)
        // Each emitted list replaces the adapter's rows for as long as the controller's lifecycle
        // binding lasts.
        viewModel.courseMeditations.bindToLifecycle(this, meditationsAdapter::setItems)
        // applyAppearance comes from DownloadButtonAppearance, which this controller implements.
        viewModel.downloadButtonState.bindToLifecycle(this) { appearance ->
            downloadButton.applyAppearance(appearance)
        }
        downloadButton.setOnClickListener(this::onDownloadAllClick)
    }

    /**
     * It takes a View so it fits the click listener signature as a method reference.
     */
    private fun onDownloadAllClick(view: View) {
        viewModel.requestDownloads()
    }
}
