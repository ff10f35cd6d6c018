/*
 * RecyclerView adapter fed by an Observable of lists. Each emitted list replaces items wholesale
 * and triggers a full redraw, and binding a new Observable first disposes the old subscription and
 * clears the list.
 */
package ui.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import app.extensions.bindToLifecycle
import app.ui.base.BaseViewController
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

abstract class ObservableListAdapter<T, VH : ItemViewHolder>(
    private val viewController: BaseViewController<*>
) : RecyclerView.Adapter<VH>() {
    val items = mutableListOf<T>()
    private var disposable: Disposable? = null

    private fun disposePending() {
        disposable?.dispose()
        setItems(emptyList())
    }

    fun inflateItemView(parent: ViewGroup, @LayoutRes resId: Int): View {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so its layout params are resolved.
        return inflater.inflate(resId, parent, false)
    }

    open fun bindObservable(observable: Observable<out List<T>>) {
        disposePending()
        disposable = observable.bindToLifecycle(viewController, ::setItems)
    }

    open fun setItems(items: List<T>) {
        this.items.clear()
        this.items.addAll(items)

        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size
}
