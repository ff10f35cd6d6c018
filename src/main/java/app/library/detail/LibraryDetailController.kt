/*
 * Shows the detail screen for one library item by feeding view-model streams into the inflated
 * layout and passing taps back to the view model. The binding is created in onViewInflated, and
 * onViewCreated then wires observers and click listeners, so both depend on that earlier call.
 * Each stream is subscribed through bindToLifecycle with this controller as owner. The action
 * button's label depends on both the primary action and the item type. A nested meditation list
 * controller is added at most once, and only for courses.
 */
package app.library.detail

import android.os.Bundle
import android.view.View
import app.Option
import app.databinding.ControllerLibraryDetailBinding
import app.download2.DownloadButtonAppearance
import app.extensions.extendTouchArea
import app.extensions.gone
import app.extensions.setTextResource
import app.extensions.setVisible
import app.extensions.bindToLifecycle
import app.extensions.toUnit
import app.extensions.visible
import app.ui.base.BaseViewController
import de.raldarel.android.R
import io.reactivex.rxkotlin.Observables

class LibraryDetailController(args: Bundle) :
    BaseViewController<LibraryDetailViewModel>(
        args,
        R.layout.controller_library_detail,
        LibraryDetailViewModel::class
    ),
    DownloadButtonAppearance {
    /**
     * lateinit, so any access before onViewInflated assigns it throws instead of returning null.
     */
    lateinit var binding: ControllerLibraryDetailBinding

    /**
     * Non-null once the child list has been pushed; setCourseMeditations checks it so repeated
     * Course emissions do not push a second child.
     */
    private var meditationListController: LibraryDetailMeditationListController? = null

    override fun onViewInflated(view: View) {
        binding = ControllerLibraryDetailBinding.bind(view)
    }

    override fun onViewCreated(view: View) {
        bindObservers()
        bindClicks()
        setupBackButton(R.string.A11y_Main_Nav_Library_Label) {
            viewModel.goBack()
        }
    }

    private fun bindObservers() {
        binding.libraryDetailFavoriteImageButton.extendTouchArea()
        viewModel.favorite
            .bindToLifecycle(this, ::setFavorite)
        viewModel.type
            .bindToLifecycle(this, ::setCourseMeditations)
        viewModel.title
            .bindToLifecycle(this, binding.itemTitleTextView::setText)
        viewModel.description
            .bindToLifecycle(this, binding.itemDescriptionTextView::setText)
        viewModel.speakerCardinality
            .bindToLifecycle(this, ::setSpeakerCardinality)
        viewModel.backgroundColor
            .bindToLifecycle(this, binding.root::setBackgroundColor)
        // Inside the nested run blocks, plain this is the binding, so the lifecycle owner has to
        // be named as this@LibraryDetailController.
        viewModel.run {
            binding.run {
                // combineLatest waits until primaryAction and type have each emitted at least
                // once, then emits the latest pair whenever either changes, so the label stays
                // unset until both are known.
                Observables
                    .combineLatest(
                        primaryAction,
                        type
                    )
                    .bindToLifecycle(
                        this@LibraryDetailController,
                        ::setActionButtonText
                    )

                primaryAction
                    .bindToLifecycle(
                        this@LibraryDetailController,
                        ::setActionButtonImage
                    )
            }
        }

        viewModel.brandingLogoUrl
            .bindToLifecycle(this, ::setBrandingLogo)

        viewModel.downloadState
            .bindToLifecycle(this) { state ->
                binding.libraryDetailDownloadButton.applyAppearance(state)
            }
    }

    private fun setFavorite(favorite: Boolean) {
        (if (favorite) R.drawable.ic_heart_active else R.drawable.ic_heart_inactive)
            .also {
                binding.libraryDetailFavoriteImageButton.setImageResource(it)
            }
    }

    /**
     * As an expression, this when must cover every PrimaryAction value, so adding one fails to
     * compile until it gets an icon.
     */
    private fun setActionButtonImage(function: LibraryDetailViewModel.PrimaryAction) =
        binding.actionButton.setImageResource(
            when (function) {
                LibraryDetailViewModel.PrimaryAction.Play -> R.drawable.ic_library_play
                LibraryDetailViewModel.PrimaryAction.Purchase -> R.drawable.ic_library_purchase
            }
        )

    private fun setActionButtonText(pair: Pair<LibraryDetailViewModel.PrimaryAction, LibraryDetailData.ItemType>) {
        val (action, type) = pair
        // Matching is by Pair equality, so (Purchase, Course) picks PurchaseCourse and (Play,
        // Meditation) picks StartMeditation; any other combination reaches error, which throws
        // IllegalStateException naming both values.
        binding.actionButtonText.setText(
            when (pair) {
                Pair(LibraryDetailViewModel.PrimaryAction.Play, LibraryDetailData.ItemType.Meditation) ->
                    R.string.LibraryDetail_ActionButton_StartMeditation
                Pair(LibraryDetailViewModel.PrimaryAction.Play, LibraryDetailData.ItemType.Course) ->
                    R.string.LibraryDetail_ActionButton_StartCourse
                Pair(LibraryDetailViewModel.PrimaryAction.Purchase, LibraryDetailData.ItemType.Meditation) ->
                    R.string.LibraryDetail_ActionButton_PurchaseSingle
                Pair(LibraryDetailViewModel.PrimaryAction.Purchase, LibraryDetailData.ItemType.Course) ->
                    R.string.LibraryDetail_ActionButton_PurchaseCourse
                else -> error("Not handled: $action, $type")
            }
        )
    }

    private fun setBrandingLogo(logo: Option<String>) {
        // An empty Option becomes null here, and the "promoted by" label is shown only when a logo
        // URL is present.
        logo.getOrNull().also {
            style.load(it)
                .intoView(binding.brandingLogoImageView)
            binding.promotedByTextView.setVisible(it != null)
        }
    }

    private fun setCourseMeditations(type: LibraryDetailData.ItemType) {
        // The child receives the same args bundle as this controller, so it works from the same
        // arguments.
        if (type == LibraryDetailData.ItemType.Course && meditationListController == null) {
            LibraryDetailMeditationListController(args)
                .apply {
                    meditationListController = this
                }
                .also {
                    pushChild(binding.meditationListContainer, it)
                }
        }
    }

    /** Display speaker-names or show multiple-names "pill"
     *  according to speaker-cardinality of data-mapped item
     */
    private fun setSpeakerCardinality(cardinality: LibraryDetailData.SpeakerCardinality) {

        // Every branch sets both the single-name view and the multiple-speaker pill, so switching
        // between cardinalities never leaves the previous text or visibility behind. The when is
        // used as an expression through toUnit, so the compiler requires a branch for each
        // SpeakerCardinality subtype.
        when (cardinality) {
            is LibraryDetailData.SpeakerCardinality.NoSpeaker -> {
                binding.singleSpeakerNameTextView.text = null
                binding.singleSpeakerNameTextView.gone()
                binding.multipleSpeakerSelectionLayout.speakerNameTextView.text = null
                binding.multipleSpeakerSelectionLayout.root.gone()
            }
            is LibraryDetailData.SpeakerCardinality.Single -> {
                binding.singleSpeakerNameTextView.setTextResource(cardinality.name)
                binding.singleSpeakerNameTextView.visible()
                binding.multipleSpeakerSelectionLayout.speakerNameTextView.text = null
                binding.multipleSpeakerSelectionLayout.root.gone()
            }
            is LibraryDetailData.SpeakerCardinality.Multiple -> {
                binding.singleSpeakerNameTextView.text = null
                binding.singleSpeakerNameTextView.gone()
                binding.multipleSpeakerSelectionLayout.speakerNameTextView
                    .setTextResource(cardinality.name)
                binding.multipleSpeakerSelectionLayout.root.visible()
            }
        }.toUnit()
    }

    /**
     * Clicks only forward to view-model methods; any resulting state change comes back through the
     * streams bound in bindObservers.
     */
    private fun bindClicks() {
        binding.run {
            libraryDetailFavoriteImageButton
                .setOnClickListener { viewModel.toggleFavorite() }

            actionButton
                .setOnClickListener { viewModel.dispatchPlayWish() }

            libraryDetailDownloadButton
                .setOnClickListener { viewModel.requestDownload() }

            // The tap target is the pill's whole root layout, which is visible only in the
            // Multiple case.
            multipleSpeakerSelectionLayout
                .root
                .setOnClickListener { viewModel.showSpeakerSelection() }
        }
    }
}
