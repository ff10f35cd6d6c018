/*
 * Shows a dialog as a RecyclerView list built from the view model's phrase and action items. Each
 * new list animates the cells still on screen out, waits, refreshes the adapter and then animates
 * the newly laid-out cells in. After each refresh, and on each keyboard change that alters
 * padding, a spacer cell's height and the list's bottom padding are recomputed so content sits
 * above the keyboard or bottom navigation. onViewInflated must run before onAttach, because the
 * streams built in onAttach read layoutManager, adapter and the recycler view. Holder and view
 * work is moved to the main thread first.
 */
package app.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.KeyboardPopup
import app.KeyboardState
import app.cell.EditTextViewHolder
import app.cell.RevealAnimatable
import app.cell.SpacerViewHolder
import app.cell.WidthAdjustable
import app.coach.CoachViewModel
import app.extensions.observeOnMainThread
import app.extensions.setPaddings
import app.extensions.bindToLifecycle
import app.imagelist.ImageListAdapter
import app.resources.ViewIds
import app.ui.base.BaseViewController
import de.raldarel.android.R
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import kotlin.math.max

class DialogViewController(args: Bundle = Bundle.EMPTY) :
    BaseViewController<CoachViewModel>(args, R.layout.controller_dialog_view, CoachViewModel::class) {

    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: ImageListAdapter

    private val dialogSpacerMinHeight by lazyDimensionPixelSize(R.dimen.dialog_spacer_min_height)
    private val navBarHeight by lazyDimensionPixelSize(R.dimen.nav_bar_height)
    private val spacingMinus1 by lazyDimensionPixelSize(R.dimen.spacing_minus_1)

    // Each emitted value is the delay in milliseconds before the list refresh continues
    private fun Observable<Long>.delayEmissions(): Observable<Unit> {
        // Because flatMap merges rather than switches, a newer delay never cancels a pending one,
        // and each list yields its own Unit once its delay has passed.
        return flatMap {
            emptyDelayed(it)
        }
    }

    private fun emptyDelayed(it: Long): Observable<Unit> =
        Observable.just(Unit).delay(it, TimeUnit.MILLISECONDS)

    private val spacerHolder
        get() = visibleViewHolders.filterIsInstance<SpacerViewHolder>().firstOrNull()

    private val contentHolder
        get() = visibleViewHolders.filterIsInstance<EditTextViewHolder>().firstOrNull()

    /**
     * Positions inside the visible range that have no bound holder are dropped by mapNotNull, so
     * this can be shorter than the range or empty.
     */
    private val visibleViewHolders get(): List<RecyclerView.ViewHolder> {
        return (layoutManager.findFirstVisibleItemPosition()..layoutManager.findLastVisibleItemPosition()).mapNotNull {
            rootView!!.findViewById<RecyclerView>(ViewIds.dialogRecyclerView).findViewHolderForAdapterPosition(it)
        }
    }

    /**
     * Keyboard states are kept only when they would change the list's bottom padding, then turned
     * into spacer heights that carry the new padding.
     */
    private fun createKeyboardSpacerStream(): Observable<SpacerHeightWithPadding> {
        val activity = activity
            ?: throw IllegalStateException("Activity is null. This should not happen!")

        return toKeyboardPadding(
            KeyboardPopup(activity)
                .status
        ).toSpacerHeights()
    }

    /**
     * skipWhile drops only leading empty lists; a later empty list still passes. The list's
     * contents are not used: the holders animated out are the ones visible now, before the adapter
     * refresh, so the previous cells leave.
     */
    private fun Observable<List<DialogCell>>.computeAnimationDelays(): Observable<Long> {
        return observeOnMainThread()
            .skipWhile { it.isEmpty() }
            .map { it.contentViewHolder }
            .doOnNext { it.animateViewHolders() }
            .map { it.animationDuration }
    }

    private val List<Any>.contentViewHolder: List<RevealAnimatable>
        get() = visibleViewHolders
            .filterNot { it is SpacerViewHolder }
            .filterIsInstance<RevealAnimatable>()

    /**
     * Start delays are staggered across 312 ms; with 4 holders they are 0, 78, 156 and 234 ms.
     */
    private fun List<RevealAnimatable>.animateViewHolders() {
        this.forEachIndexed { index, animatableViewHolder ->
            animatableViewHolder.animateOut(
                (312.0 / this.size * index).toLong()
            )
        }
    }

    /**
     * Here the receiver is the holder list, so the wait before refreshing is 1040 ms when any cell
     * was animated out and 100 ms when none was.
     */
    private val List<Any>.animationDuration get() = if (isEmpty()) 100L else 1040L

    private fun Observable<Pair<KeyboardState, Int>>.toSpacerHeights(): Observable<SpacerHeightWithPadding> {
        return map {
            computeSpacerHeight(it.first, it.second)
        }
    }

    /**
     * With the keyboard closed, the spacer fills to 62% of the view: a view of 2000 with the
     * spacer top at 300 gives 1240 - 300 = 940. With it open, the keyboard, the edit cell and
     * spacingMinus1 are also subtracted, e.g. 2000 - 800 - 200 - spacingMinus1 - 300. Either
     * result is raised to at least dialogSpacerMinHeight.
     */
    private fun computeSpacerHeight(keyboardStatus: KeyboardState, paddingBottom: Int): SpacerHeightWithPadding {
        val spacerTop = spacerHolder?.itemView?.y?.toInt() ?: 0
        val viewHeight = view?.height ?: 0
        val spacerHeight =
            if (keyboardStatus is KeyboardState.Closed) (viewHeight * 0.62).toInt() - spacerTop
            else {
                val contentHeight = contentHolder?.itemView?.height ?: 0
                viewHeight - keyboardStatus.height() - contentHeight - spacingMinus1 - spacerTop
            }

        return SpacerHeightWithPadding(max(dialogSpacerMinHeight, spacerHeight), paddingBottom)
    }

    /**
     * The adapter is refreshed first and the listener is added afterwards, so its single run comes
     * before the frame that shows the new holders, which are then sized and animated in.
     */
    private fun Observable<Unit>.animateOnPreDraw(): Observable<Unit> {
        return observeOnMainThread().doOnNext {
            adapter.notifyDataSetChanged()

            val recyclerView = rootView!!.findViewById<RecyclerView>(ViewIds.dialogRecyclerView)

            val observer = recyclerView.viewTreeObserver
            val observedView = recyclerView

            observer.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // maxWidth is null when no visible cell is WidthAdjustable, and in that case
                    // no widths change.
                    val maxWidth = visibleViewHolders
                        .filterNot { it is SpacerViewHolder }
                        .filterIsInstance<RevealAnimatable>()
                        .filterIsInstance<WidthAdjustable>()
                        .map { it.width }
                        .maxOrNull()

                    val cells = visibleViewHolders
                        .filterNot { it is SpacerViewHolder }
                        .filterIsInstance<RevealAnimatable>()
                    cells
                        .forEachIndexed { index, t ->
                            // Start delays are spread over 312 ms across the visible cells
                            val delay = (312.0 / cells.size * index).toLong()
                            if (t is WidthAdjustable && maxWidth != null) {
                                t.width = maxWidth
                            }
                            t.animateIn(delay)
                        }

                    // The listener removes itself after its first run. A ViewTreeObserver that is
                    // no longer alive throws when used, so removal then goes through the view's
                    // current observer.
                    if (observer.isAlive) {
                        observer.removeOnPreDrawListener(this)
                    } else {
                        observedView.viewTreeObserver.removeOnPreDrawListener(this)
                    }

                    // Returning true lets this frame draw.
                    return true
                }
            })
        }
    }

    private fun Observable<Int>.applyRecyclerPadding(): Observable<Int> {
        return doOnNext {
            val recyclerView = rootView!!.findViewById<RecyclerView>(ViewIds.dialogRecyclerView)

            recyclerView.setPaddings(bottom = it)
        }
    }

    /**
     * The spacer height is applied only while the spacer cell is visible, but the padding is
     * always passed on.
     */
    private fun Observable<SpacerHeightWithPadding>.toPaddingBottoms(): Observable<Int> {
        return observeOnMainThread()
            .doOnNext {
                val spacer = spacerHolder

                if (spacer != null) {
                    spacer.setHeight(it.spacerHeight)
                    rootView!!.findViewById<RecyclerView>(ViewIds.dialogRecyclerView).requestLayout()
                }
            }
            .map { it.paddingBottom }
    }

    private fun createMessagesStream(): Observable<List<DialogCell>> {
        // zip waits for both sources and pairs their emissions in order, so the list is rebuilt
        // only once both have emitted again.
        val joinedDialogItems = Observables.zip(viewModel.getPhraseItems(), viewModel.getActionItems())
            .map { (messages, interactions) ->
                val messagesCells = messages.map { DialogCell.Phrase(it) }
                val actionsCells = interactions.map { DialogCell.Action(it) }

                // Without action items (the coach has ended) the phrases still show. Otherwise one
                // spacer always sits between the phrases and the actions.
                if (actionsCells.isNotEmpty()) messagesCells + DialogCell.SpacerCell + actionsCells
                else messagesCells
            }

        return joinedDialogItems
    }

    /**
     * Each Unit comes after a refresh and its animate-in. withLatestFrom drops Units until
     * getEnabled has emitted at least once.
     */
    private fun Observable<Unit>.withBottomNavigation(): Observable<SpacerHeightWithPadding> {
        fun computeSpacerHeightWithNav(isBottomNavigationEnabled: Boolean): SpacerHeightWithPadding {
            val view = view
                ?: throw IllegalStateException("Required value was null.")

            val viewHeight = view.height
            // h is the height left for content. For example, 2000 with navBarHeight 100 gives
            // 1900.
            val h = viewHeight -
                (if (isBottomNavigationEnabled) navBarHeight else 0)

            val spacerTop = spacerHolder?.itemView?.y?.toInt() ?: 0
            val currentSpacingHeight = (viewHeight * 0.62).toInt() - spacerTop

            // The spacer's own holder is counted too. With a spacing of 940 and holders totalling
            // 1200 the sum is 2140, which exceeds 1900 by 240, so the spacer becomes 700.
            val beforeHeight = visibleViewHolders.fold(currentSpacingHeight) { acc: Int, holder: RecyclerView.ViewHolder ->
                acc + holder.itemView.height
            }

            // Shrink the spacer by the overflow beyond the available height
            val spacerHeight = if (beforeHeight > h) {
                currentSpacingHeight - (beforeHeight - h)
            } else {
                currentSpacingHeight
            }

            // This path always asks for zero bottom padding, leaving padding to the keyboard path.
            return SpacerHeightWithPadding(max(dialogSpacerMinHeight, spacerHeight), 0)
        }

        return observeOnMainThread()
            .withLatestFrom(viewModel.getEnabled()) { _, b -> b }
            .map {
                computeSpacerHeightWithNav(it)
            }
    }

    fun toKeyboardPadding(input: Observable<KeyboardState>): Observable<Pair<KeyboardState, Int>> {

        fun computePaddingChange(keyboardStatus: KeyboardState): Triple<Int, Int, KeyboardState> {
            // The target padding is the keyboard height plus spacingMinus1 when Open, and 0 for
            // any other state.
            val m = if (keyboardStatus is KeyboardState.Open) keyboardStatus.height + spacingMinus1 else 0
            return Triple(
                m,
                rootView!!.findViewById<RecyclerView>(ViewIds.dialogRecyclerView).paddingBottom,
                keyboardStatus
            )
        }

        return input.map { computePaddingChange(it) }
            .filter { it.first != it.second }
            .map { it.third to it.first }
    }

    override fun onViewInflated(view:View){
        // Both are needed by the streams built in onAttach, so this must run first.
        layoutManager = LinearLayoutManager(hostContext)
        adapter = ImageListAdapter(this, style)

        rootView!!.findViewById<RecyclerView>(ViewIds.dialogRecyclerView).apply {
            this.layoutManager = this@DialogViewController.layoutManager
            adapter = this@DialogViewController.adapter
        }
    }

    override fun onAttach(view:View){
        val messages = createMessagesStream()
        adapter.bindObservable(
            messages
        )

        // The refresh path and the keyboard path merge before toPaddingBottoms, so keyboard values
        // skip the bottom-navigation calculation but share the same height and padding steps.
        messages
            .computeAnimationDelays()
            .delayEmissions()
            .animateOnPreDraw()
            .withBottomNavigation()
            .mergeWith(createKeyboardSpacerStream())
            .toPaddingBottoms()
            .applyRecyclerPadding()
            .bindToLifecycle(this)
    }

    /**
     * spacerHeight goes to the spacer cell and paddingBottom to the RecyclerView.
     */
    private data class SpacerHeightWithPadding(
        val spacerHeight: Int,
        val paddingBottom: Int
    )
}
