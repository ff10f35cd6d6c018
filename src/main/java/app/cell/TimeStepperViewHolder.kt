/*
 * Time stepper cell: a Calendar holds the chosen time, and bindItem seeds it and the label from
 * the item's initial time. The action button reports the hour and minute back to the item. A tap
 * on minus or plus moves the time five minutes, while holding one starts an accelerating timer
 * that keeps stepping until the press is released.
 */
package app.cell

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import app.coach.ContentItem.Interaction.ClockInput
import app.extensions.bindToView
import app.resources.ViewIds
import app.util.HoursMinutes
import com.google.android.material.button.MaterialButton
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.max

class TimeStepperViewHolder(view: View) :
    AnimatedViewHolder<ClockInput>(view) {

    private val calendar = Calendar.getInstance()

    // will be disposed on click release
    private var pendingTimer: Disposable? = null

    /**
     * Ticks repeatedly, each interval shorter than the last until the minimum is reached.
     */
    private fun longClickTimer(): Observable<Long> {
        val initSpeed = 500L
        val acceleration = 0.8
        val minSpeed = 50L
        // Each interval is fed back into the subject after its timer fires, so each wait is 80% of
        // the one before, floored at 50 ms: 500, 400, 320, 256, 204, 163, 130, 104, 83, 66, 52,
        // then 50 ms from there on.
        val timer = BehaviorSubject.createDefault(initSpeed)

        return timer
            .flatMap { interval ->
                Observable
                    .timer(interval, TimeUnit.MILLISECONDS)
                    .map { interval }
            }
            .map {
                max(minSpeed, (it * acceleration).toLong())
            }
            .doOnNext(timer::onNext)
    }

    private fun addMinutes(minutes: Int) {
        // Calendar.add carries into the hour and day, so 23:55 plus 5 shows 00:00, and 00:00 minus
        // 5 shows 23:55.
        calendar.add(Calendar.MINUTE, minutes)

        containerView.findViewById<TextView>(ViewIds.stepperTextView).apply {
            text = currentTime.toLocalizedString(context)
        }
    }

    private val currentTime: HoursMinutes
        get() = HoursMinutes(
            calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE)
        )

    private fun onStepPressed(minutes: Int) {
        // A long press returns false, so the release still delivers a click; that click only stops
        // the running timer instead of adding another step.
        pendingTimer?.let {
            // stop incrementing
            it.dispose()

            pendingTimer = null
            return
        }

        addMinutes(minutes)
    }

    private fun onMinusClicked(view: View) {
        onStepPressed(-5)
    }

    private fun onPlusClicked(view: View) {
        onStepPressed(5)
    }

    private fun onMinusLongClick(view: View): Boolean {
        startLongClick(-5)
        return false
    }

    private fun onPlusLongClick(view: View): Boolean {
        startLongClick(5)
        return false
    }

    private fun onActionClicked(item: ClockInput, view: View) {
        item.run { onTimeChosen(interactionId, currentTime) }
    }

    private fun startLongClick(minutes: Int) {

        pendingTimer =
            longClickTimer()
                .map { minutes }
                .bindToView(containerView, ::addMinutes)
    }

    override fun bindItem(item: ClockInput) {
        containerView.findViewById<TextView>(ViewIds.stepperTextView).apply {
            text = item.initialTime.toLocalizedString(context)
        }
        containerView.findViewById<MaterialButton>(ViewIds.stepperActionButton).text = item.label
        containerView.findViewById<ImageButton>(ViewIds.stepperMinusButton).setOnClickListener(::onMinusClicked)
        containerView.findViewById<ImageButton>(ViewIds.stepperPlusButton).setOnClickListener(::onPlusClicked)
        containerView.findViewById<ImageButton>(ViewIds.stepperMinusButton).setOnLongClickListener(::onMinusLongClick)
        containerView.findViewById<ImageButton>(ViewIds.stepperPlusButton).setOnLongClickListener(::onPlusLongClick)
        containerView.findViewById<MaterialButton>(ViewIds.stepperActionButton).setOnClickListener {
            onActionClicked(item, it)
        }

        // Only hour and minute are set, so the date and seconds stay as the calendar had them.
        calendar.apply {
            set(Calendar.HOUR_OF_DAY, item.initialTime.hours)
            set(Calendar.MINUTE, item.initialTime.minutes)
        }
    }

    companion object
}
