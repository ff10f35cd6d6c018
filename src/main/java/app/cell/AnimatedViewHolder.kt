/*
 * Base for list cells that reveal and hide themselves with a slide, stretch and fade. bind hands
 * the item to subclasses through bindItem. The animations call the start and end hooks around each
 * run, so a subclass can react, for example by taking focus once it is shown. setHidden puts the
 * view straight into a resting state without animating.
 */
package app.cell

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.util.Property
import android.view.View
import android.view.View.ALPHA
import android.view.View.SCALE_Y
import android.view.View.TRANSLATION_Y
import animation.Interpolators
import app.coach.ContentItem
import app.extensions.addEndListener
import de.raldarel.android.R
import ui.list.ItemViewHolder

open class AnimatedViewHolder<T : ContentItem>(view: View) : ItemViewHolder(view), RevealAnimatable {

    /**
     * Both offsets are read in pixels from resources on first use, which is the first animation
     * that needs them.
     */
    private val inOffset: Float by dimenProvider(R.dimen.in_offset_y)
    private val outOffset: Float by dimenProvider(R.dimen.out_offset_y)

    private fun createAnimator(property: Property<View, Float>, vararg values: Float): ObjectAnimator {
        return ObjectAnimator.ofFloat(itemView, property, *values)
    }

    fun bind(item: T) {
        bindItem(item)
    }

    override fun animateIn(delay: Long) {
        onShowStart()

        // The fade below gives only an end value, so it starts from the current alpha; zeroing it
        // first keeps the cell invisible until the fade begins.
        itemView.alpha = 0.0f

        val slideY = createAnimator(TRANSLATION_Y, inOffset, 0.0f)
        val scaleY = createAnimator(SCALE_Y, 1.1f, 1.0f)

        val combinedAnimatorSet = AnimatorSet().apply {
            playTogether(slideY, scaleY)
            duration = 520L
            interpolator = Interpolators.enter()
            startDelay = delay
        }

        val fadeIn = createAnimator(ALPHA, 1.0f).apply {
            // The fade runs 156 ms and starts 52 ms after the slide. With delay 100, it spans 152
            // to 308 ms, while the slide ends at 620 ms.
            duration = (520L * 0.3).toLong()
            startDelay = (delay + 520L * 0.1).toLong()
        }

        AnimatorSet().apply {
            playTogether(combinedAnimatorSet, fadeIn)
            start()
        }.addEndListener {
            onShown()
        }
    }

    override fun animateOut(delay: Long) {
        onHideStart()

        itemView.alpha = 1.0f

        val slideY = createAnimator(TRANSLATION_Y, 0.0f, outOffset)
        val scaleY = createAnimator(SCALE_Y, 1.0f, 1.1f)
        val fadeOut = createAnimator(ALPHA, 0.0f)

        AnimatorSet().apply {
            playTogether(slideY, scaleY, fadeOut)
            duration = 520L
            interpolator = Interpolators.exit()
            startDelay = delay
            start()
        }.addEndListener {
            onHidden()
        }
    }

    /**
     * Hides the item, or shows it at rest, undoing what an earlier animation left on the view.
     */
    fun setHidden(hidden: Boolean) {
        itemView.alpha = if (hidden) 0.0f else 1.0f
        itemView.translationY = 0.0f
        itemView.scaleY = 1.0f
    }

    /**
     * called on end of animation
     */
    open fun onShown() {}

    /**
     * called on end of animation
     */
    open fun onHidden() {}

    open fun bindItem(item: T) {}

    /**
     * called on start
     */
    open fun onShowStart() {}

    /**
     * called on start
     */
    open fun onHideStart() {}
}
