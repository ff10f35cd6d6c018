/*
 * Drives the meditation player screen: inflation loads a breathing animator aimed at the scrubber,
 * and binding subscribes view model streams to setters that restyle or show and hide views.
 * Download state decides which controls fade in and which click listeners are attached. A one-shot
 * combined stream hands off to the video player the first time video plays while nothing
 * downloads.
 */
package app.meditation.player

import android.animation.Animator
import android.animation.AnimatorInflater
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import app.Option
import app.extensions.bindToLifecycle
import app.extensions.darkenColor
import app.extensions.gone
import app.extensions.visible
import app.ui.base.BaseViewController
import com.google.android.material.button.MaterialButton
import de.raldarel.android.R
import app.state.PlaybackState
import de.raldarel.android.view.ScrubberHeptagonView
import io.reactivex.rxkotlin.Observables

class PlayerController(
    args: Bundle
) : BaseViewController<MeditationPlayerViewModel>(args, R.layout.controller_player, MeditationPlayerViewModel::class) {

    /**
     * Assigned in onViewInflated and started in onViewBound; because it is lateinit, reading it
     * before onViewInflated runs throws.
     */
    lateinit var breatheAnim: Animator

    /**
     * Each getter looks the view up again on every access and throws if rootView is null, so these
     * work only while a view exists.
     */
    private val closeButton get() = rootView!!.findViewById<View>(R.id.closeButton)
    private val scrubberView get() = rootView!!.findViewById<ScrubberHeptagonView>(R.id.scrubberView)
    private val titleTextView get() = rootView!!.findViewById<TextView>(R.id.titleTextView)
    private val backgroundLayout get() = rootView!!.findViewById<View>(R.id.backgroundLayout)
    private val playPauseButton get() = rootView!!.findViewById<ImageButton>(R.id.playPauseButton)
    private val courseNameTextView get() = rootView!!.findViewById<TextView>(R.id.courseNameTextView)
    private val loadingProgressBar get() = rootView!!.findViewById<ProgressBar>(R.id.loadingProgressBar)
    private val playerDownloadStatusTextView get() = rootView!!.findViewById<TextView>(R.id.playerDownloadStatusTextView)
    private val skipButton get() = rootView!!.findViewById<MaterialButton>(R.id.skipButton)

    override fun onViewInflated(view: View) {
        breatheAnim = AnimatorInflater.loadAnimator(view.context, R.animator.breathe)
        applyScrubberLayerWorkaround()
        breatheAnim.setTarget(scrubberView)
    }

    override fun onViewBound(view: View) {
        closeButton.setOnClickListener(::handleCloseClick)
        bindViewModel()
        breatheAnim.start()
    }

    private fun applyScrubberLayerWorkaround() {
        // Software rendering for the scrubber view on API 24 only
        if(Build.VERSION.SDK_INT == 24) {
            scrubberView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
    }

    private fun bindViewModel() {
        // Each stream is bound with bindToLifecycle and passes its values to the named setter.
        viewModel.color.bindToLifecycle(this, ::setBackgroundColor)
        viewModel.courseName.bindToLifecycle(this, ::setCourseName)
        viewModel.title.bindToLifecycle(this, titleTextView::setText)
        viewModel.playerState.bindToLifecycle(this, ::setPlayback)

        viewModel.progress.bindToLifecycle(this, scrubberView::setProgress)
        viewModel.canScrub.bindToLifecycle(
            this,
            ::setupScrubberView
        )
        viewModel.downloadViewState.bindToLifecycle(this, ::setDownloadViewState)


        // combineLatest emits once both streams have a value, then on each change. take(1) makes
        // showVideoPlayer run at most once per binding: (true, true) is dropped, then (true,
        // false) triggers it and the chain completes.
        Observables
            .combineLatest(
                viewModel.videoPlaying,
                viewModel.downloading
            )
            .filter(::isPlayingAndNotDownloading)
            .take(1)
            .bindToLifecycle(this) {
                viewModel.showVideoPlayer()
            }
    }

    private fun isPlayingAndNotDownloading(playingAndDownloading: Pair<Boolean, Boolean>): Boolean {
        val isPlayingVideo = playingAndDownloading.first
        val isDownloading = playingAndDownloading.second

        return isPlayingVideo && !isDownloading
    }

    /**
     * Pauses first so playback stops before the base class handles back; its result is returned
     * unchanged.
     */
    override fun handleBack(): Boolean {
        viewModel.pausePlayback()
        return super.handleBack()
    }

    private fun handleCloseClick(view: View) {
        viewModel.navigateBack()
    }

    /**
     * Android takes the first state set that matches, so the pressed entry must stay first to get
     * the darkened tint over the plain colour.
     */
    private fun setBackgroundColor(color: Int) {
        val colorOnSurface = color.darkenColor()

        backgroundLayout.setBackgroundColor(color)

        scrubberView.setProgressLineColor(color)
        playPauseButton.imageTintList =
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_pressed),
                    intArrayOf(android.R.attr.state_enabled)
                )
                , intArrayOf(
                    colorOnSurface
                    , color
                )
            )
    }

    /**
     * An empty Option uses gone rather than invisible, so the name takes no layout space.
     */
    private fun setCourseName(courseName: Option<String>) {
        val name = courseName.getOrNull()
        if (name != null) {
            courseNameTextView.text = name
            courseNameTextView.visible()
        } else {
            courseNameTextView.gone()
        }
    }

    /**
     * Listeners are set or cleared with each fade. Example: DOWNLOADING shows the spinner and
     * status text and hides the scrubber and play/pause, whose listener is cleared.
     */
    private fun setDownloadViewState(state: PlayerDownloadViewState) {
        with(loadingProgressBar as View) {
            animateAlpha(state.isDownloading)
        }
        with(playerDownloadStatusTextView) {
            animateTextView(
                !state.isDownloaded,
                state.downloadingStateText
            )
        }
        with(scrubberView as View) {
            animateAlpha(state.isDownloaded)
        }
        with(skipButton as MaterialButton) {
            animateTextView(
                state.showSkipButton,
                state.skipButtonText
            )
            // Cleared when hidden so a fading button cannot trigger part navigation.
            if (state.showSkipButton) {
                setOnClickListener(::handleSkipClick)
            } else {
                setOnClickListener(null)
            }
        }
        with(playPauseButton) {
            animateAlpha(state.isDownloaded)
            if (state.isDownloaded) {
                setOnClickListener(::handlePlayPauseClick)
            } else {
                setOnClickListener(null)
            }
        }
    }

    private fun handleSkipClick(view: View) {
        viewModel.handlePartNavigation()
    }

    private fun handlePlayPauseClick(view: View) {
        viewModel.resumePlayback()
    }

    /**
     * Only Playing gets the pause icon and description; every other state falls to else and shows
     * play.
     */
    private fun setPlayback(playbackState: PlaybackState) {
        val (iconId, contentDescription) =
            when (playbackState) {
                PlaybackState.Playing -> {
                    R.drawable.ic_pause to R.string.A11y_Player_Controls_Pause
                }
                else ->
                    R.drawable.ic_play to R.string.A11y_Player_Controls_Play
            }

        with(playPauseButton) {
            setImageResource(iconId)
            setContentDescription(context.getText(contentDescription))
        }
    }

    /**
     * Clearing onProgressChange when disabled keeps any earlier callback from seeking.
     */
    private fun setupScrubberView(isScrubbingAllowed: Boolean) {
        with(scrubberView) {
            setScrubbingEnabled(isScrubbingAllowed)
            if (isScrubbingAllowed) {
                onProgressChange = viewModel::seekTo
            } else {
                onProgressChange = null
            }

        }
    }

    // Animations

    fun View.animateAlpha(shouldShow: Boolean) {
        // A fade-in makes the view visible at the start so the change can be seen; a fade-out sets
        // gone only at the end, after the view is transparent.
        val targetAlpha = if (shouldShow) 1f else 0f

        animate()
            .alpha(targetAlpha)
            .setDuration(220)
            .withStartAction { if (shouldShow) visible() }
            .withEndAction { if (!shouldShow) gone() }
    }

    fun TextView.animateTextView(shouldShow: Boolean, text: String?) {
        // Null text leaves the current label in place while the view fades.
        text?.also(this::setText)
        animateAlpha(shouldShow)
    }
}
