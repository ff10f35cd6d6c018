package de.raldarel.android.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout

import de.raldarel.android.R

import androidx.core.view.GestureDetectorCompat

import app.extensions.getDimensionValue
import app.extensions.toRectF

import kotlin.math.abs
import kotlin.math.atan2

/**
 * Stacks three heptagons. The fill is full size, and the two progress views are inset by the same
 * margin.
 */
class ScrubberHeptagonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The [HeptagonView] for the large white fill beneath the progress lines.
     */
    private val fillView = HeptagonView(context, attrs, defStyleAttr)

    /**
     * The [HeptagonView] that fills in the thinner full progress circle.
     */
    private val thinProgressView = HeptagonView(context, attrs, defStyleAttr)

    /**
     * The [HeptagonView] that fills in the thicker partial progress circle.
     */
    private val thickProgressView = HeptagonView(context, attrs, defStyleAttr)

    /**
     * Whether scrubbing is enabled for the heptagon
     */
    private var scrubbingEnabled = true

    /**
     * Handles all of the gesture detection and scrubbing
     */
    private val gestureHelper = GestureDetectorCompat(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            // Set the lastProgress value in order to prevent a large leap if there was a
            // previous scrubbing event.
            lastProgress = progressFor(x = e.x, y = e.y, trackLastValues = false)
            // Returning true claims the gesture, so the detector goes on to report scroll and
            // tap-up events.
            return true
        }

        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // While dragging, changes larger than half a turn are ignored. This keeps a drag
            // across the start point (e.g. 0.98 to 0.02) from jumping.
            scrubTo(x = e2.x, y = e2.y, trackLastValues = true)
            return true
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // A tap is not compared with the last value, so it moves directly to the touched
            // position.
            scrubTo(x = e.x, y = e.y, trackLastValues = false)
            return true
        }
    })

    /**
     * Only invoked from scrubTo. setProgress does not call it, so progress set from code is not
     * reported back.
     */
    internal var onProgressChange: ((Float) -> Unit)? = null

    private var lastProgress: Float = 0f

    init {
        val thinProgressWidth = context.getDimensionValue(
            R.dimen.player_scrubber_thin_progress_line_thickness
        )
        val thickProgressWidth = context.getDimensionValue(
            R.dimen.player_scrubber_thick_progress_line_thickness
        )
        val progressViewMarginSize = context.getDimensionValue(
            R.dimen.player_scrubber_progress_line_inset
        ).toInt()

        fillView.fillColor = Color.WHITE

        // The thin line always shows the full circle. The thick line starts empty and follows the
        // progress.
        thinProgressView.borderPercent = 1f
        thinProgressView.borderThickness = thinProgressWidth
        thinProgressView.fillColor = Color.TRANSPARENT

        thickProgressView.borderPercent = 0f
        thickProgressView.borderThickness = thickProgressWidth
        thickProgressView.fillColor = Color.TRANSPARENT

        // Children draw in the order added: the fill at the bottom, the thick progress on top.
        addView(fillView, createLayoutParams())
        addView(thinProgressView, createLayoutParams(progressViewMarginSize))
        addView(thickProgressView, createLayoutParams(progressViewMarginSize))
    }

    /**
     * Navigates to the given progress, where 0 is the start and 1 is the end.
     * @param newProgress The new progress value
     */
    internal fun setProgress(newProgress: Float) {
        // Only the thickProgressView has to be updated
        thickProgressView.borderPercent = newProgress
    }

    /**
     * @see [scrubTo]
     */
    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        // When disabled, returning false leaves the touch unconsumed.
        return if (scrubbingEnabled) gestureHelper.onTouchEvent(motionEvent) else false
    }

    internal fun setProgressLineColor(color: Int) {
        listOf(thinProgressView, thickProgressView).forEach { it.borderColor = color }
    }

    /**
     * Enables scrubbing for the Heptagon view
     */
    internal fun setScrubbingEnabled(enabled: Boolean) {
        scrubbingEnabled = enabled
    }

    /**
     * Creates layout params for a child [HeptagonView], with optional margins.
     *
     * @param margin The size of all the margins for the child (in px).
     * @return The layout params.
     */
    private fun createLayoutParams(margin: Int? = null): FrameLayout.LayoutParams {
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )

        margin?.let { layoutParams.setMargins(it, it, it, it) }

        return layoutParams
    }

    /**
     * Computes the progress ratio for the given view coordinates. This value is where
     * `0.0f` is the start and `1.0f` is the end.
     *
     * @param x The x coordinate from the view.
     * @param y The y coordinate from the view.
     * @param trackLastValues Whether or not the coordinate values should be compared to the last
     * values provided.  If the tracked values are too different than the new values, they will be
     * reused. This helps reduce "bounce" on the scrubber.
     */
    private fun progressFor(x: Float, y: Float, trackLastValues: Boolean): Float {
        val viewRect = toRectF()

        // Coordinates scaled so 0,0 is the exact center of the view
        val scaledX = viewRect.centerX() - x
        // Both offsets are centre minus touch, which turns the angle by π. The progress formula
        // adds π back. Example: a touch to the right of centre gives atan2(0, negative) = π, then
        // π + π + π/2 = 5π/2, modulo 2π = π/2, so progress is 0.25. A touch straight above gives
        // 0. Results always fall in [0, 1).
        val scaledY = viewRect.centerY() - y

        // Angle of the coordinate, in radians, starting from east
        val rawAngleRadians = atan2(scaledY.toDouble(), scaledX.toDouble())

        // Convert raw angle to be relative to the angle of the progress arc
        val progressOffset = Math.toRadians(thickProgressView.progressStartAngle.toDouble());

        // Determine the new progress value
        val newProgress = (((rawAngleRadians + Math.PI - progressOffset) % (Math.PI * 2.0f)) / (Math.PI * 2.0f)).toFloat()

        // If tracking is enabled, use the last progress value if the difference is too large
        if (trackLastValues && abs(newProgress - lastProgress) > 0.5f) {
            // The rejected value is not stored, so the next move is compared with the last
            // accepted position.
            return lastProgress
        }

        lastProgress = newProgress
        return newProgress
    }

    /**
     * Scrubs to a given set of view coordinates.
     *
     * @param x The x coordinate from the view.
     * @param y The y coordinate from the view.
     * @param trackLastValues Whether or not the coordinate values should be tracked or not.
     */
    private fun scrubTo(x: Float, y: Float, trackLastValues: Boolean) {
        // The view is updated before the listener is told, so the listener sees the view already
        // at the new progress.
        val newProgress = progressFor(x, y, trackLastValues)
        setProgress(newProgress)
        onProgressChange?.invoke(newProgress)
    }
}
