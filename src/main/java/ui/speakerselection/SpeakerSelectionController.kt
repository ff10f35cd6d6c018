/*
 * Shows the view model's speakers in a vertical list and hands a tapped speaker back to the view
 * model. onViewCreated sets up the back button and attaches the adapter to the RecyclerView.
 * onViewBound then feeds the speakers stream into the adapter's submitList through
 * bindToLifecycle. The adapter picks one of two cell layouts by whether a speaker is active, and
 * diffs lists by speaker name.
 */
package ui.speakerselection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.extensions.bindToLifecycle
import app.ui.base.BaseViewController
import de.raldarel.android.R
import ui.binding.ActiveSpeakerSelectionBinding
import ui.binding.InactiveSpeakerSelectionBinding
import ui.speakerselection.SpeakerSelectionViewModel.Speaker

/**
 * Lists the speakers of a course or single; a tap chooses one and goes back.
 */
class SpeakerSelectionController(args: Bundle) :
    BaseViewController<SpeakerSelectionViewModel>(
        args,
        R.layout.controller_speaker_selection,
        SpeakerSelectionViewModel::class
    ) {

    /**
     * Built with the controller, not with its view; the lambda reads viewModel only when a row is
     * tapped.
     */
    private val adapter = SpeakerAdapter { viewModel.selectSpeaker(it) }

    override fun onViewCreated(view: View) {
        setupBackButton(R.string.SpeakerSelection_Title) { viewModel.goBack() }
        view.findViewById<RecyclerView>(R.id.speakerSelectionRecyclerView).apply {
            layoutManager = LinearLayoutManager(hostContext)
            adapter = this@SpeakerSelectionController.adapter
        }
    }

    override fun onViewBound(view: View) {
        viewModel.speakers.bindToLifecycle(this, adapter::submitList)
    }

    private class SpeakerAdapter(private val onSpeakerClicked: (Speaker) -> Unit) :
        ListAdapter<Speaker, SpeakerViewHolder>(SpeakerDiffCallback()) {

        /**
         * The layout resource ID doubles as the view type, so onCreateViewHolder can test it
         * against the same constant; any other type falls to the inactive layout.
         */
        override fun getItemViewType(position: Int): Int =
            if (getItem(position).isActive) R.layout.cell_speaker_selection_active
            else R.layout.cell_speaker_selection_inactive

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpeakerViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return if (viewType == R.layout.cell_speaker_selection_active) {
                val binding = ActiveSpeakerSelectionBinding.inflate(inflater, parent, false)
                SpeakerViewHolder(binding.root, binding.selectionText)
            } else {
                val binding = InactiveSpeakerSelectionBinding.inflate(inflater, parent, false)
                SpeakerViewHolder(binding.root, binding.selectionText)
            }
        }

        override fun onBindViewHolder(holder: SpeakerViewHolder, position: Int) {
            val speaker = getItem(position)
            holder.selectionText.text = speaker.name
            // Set on every bind so that a recycled holder reports the speaker now at its position,
            // not the one it showed before.
            holder.itemView.setOnClickListener { onSpeakerClicked(speaker) }
        }
    }

    private class SpeakerViewHolder(view: View, val selectionText: TextView) :
        RecyclerView.ViewHolder(view)

    private class SpeakerDiffCallback : DiffUtil.ItemCallback<Speaker>() {
        /**
         * Identity is the name alone. When the active speaker moves from A to B, both rows count
         * as the same items with changed contents and are updated rather than removed and
         * inserted.
         */
        override fun areItemsTheSame(oldItem: Speaker, newItem: Speaker) = oldItem.name == newItem.name
        override fun areContentsTheSame(oldItem: Speaker, newItem: Speaker) = oldItem == newItem
    }
}
