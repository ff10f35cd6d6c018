/*
 * Shows the purchasable packages as a list followed by one extra footer row with the small print.
 * getItemViewType returns a layout resource id for each position, onCreateViewHolder inflates that
 * id and picks the holder class from it, and onBindViewHolder fills the row according to the
 * holder class. Taps are passed to the three callbacks given in the constructor, with purchase
 * taps carrying the row position.
 */
package purchase.overview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.extensions.inflate
import app.extensions.toUnit
import app.logging.logger
import app.resources.ViewIds
import app.ui.base.BaseViewController
import app.viewmodel.ViewModelBase
import com.google.android.material.button.MaterialButton
import de.raldarel.android.R
import ui.list.ItemViewHolder
import ui.list.ObservableListAdapter

class PurchaseOverviewAdapter(
        viewController: BaseViewController<out ViewModelBase>,
        private val purchaseItem: (Int) -> Unit,
        private val openPrivacyPolicy: () -> Unit,
        private val openTermsAndConditions: () -> Unit
) : ObservableListAdapter<PurchaseOverviewItem, ItemViewHolder>(viewController) {

    /**
     * These holder classes add no behaviour; they only let onBindViewHolder tell the kinds of row
     * apart.
     */
    class PurchaseCellHolder(view: View) : ItemViewHolder(view)
    class FeaturedCellHolder(view: View) : ItemViewHolder(view)
    class SmallPrintHolder(view: View) : ItemViewHolder(view)

    // One extra row for the small print footer
    override fun getItemCount(): Int = super.getItemCount() + 1

    /**
     * The footer check must come first, because the footer position has no entry in items. With 3
     * items, itemCount is 4, so position 3 gets the small print layout and positions 0 to 2 read
     * items.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position == itemCount - 1 -> R.layout.include_purchase_small_print
            items[position].isFeatured -> R.layout.cell_purchase_featured
            else -> R.layout.cell_purchase
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = parent.inflate(viewType)

        // The view type is the layout id itself, so any id not produced by getItemViewType fails
        // here.
        return when (viewType) {
            R.layout.cell_purchase -> PurchaseCellHolder(view)
            R.layout.cell_purchase_featured -> FeaturedCellHolder(view)
            R.layout.include_purchase_small_print -> SmallPrintHolder(view)
            else -> error("Invalid view type $viewType.")
        }
    }

    override fun onBindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        when {

            // Both cell layouts use the same view ids, so one binding serves featured and normal
            // rows.
            viewHolder is PurchaseCellHolder || viewHolder is FeaturedCellHolder -> {
                val item = items[position]
                viewHolder.containerView.findViewById<TextView>(ViewIds.purchaseTitle).text = item.title
                viewHolder.containerView.findViewById<TextView>(ViewIds.purchasePrice).text = item.price
                viewHolder.containerView.findViewById<TextView>(ViewIds.purchaseCurrency).text =
                    item.currency
                viewHolder.containerView.findViewById<TextView>(ViewIds.purchasePriceInfo).text =
                    item.priceInfo
                // The position bound here is the index into items, which the callback receives
                // when the button is tapped.
                viewHolder.containerView.findViewById<MaterialButton>(ViewIds.purchaseButton)
                    .setOnClickListener { purchaseItem(position) }
            }

            // The footer row has no backing item and binds only static text and link buttons.
            viewHolder is SmallPrintHolder -> {
                viewHolder.containerView.findViewById<TextView>(ViewIds.smallPrintText)
                    .text = getSmallPrintText(viewHolder.containerView.context)

                viewHolder.containerView.findViewById<MaterialButton>(ViewIds.privacyPolicyButton)
                    .setOnClickListener {
                        openPrivacyPolicy()
                    }

                viewHolder.containerView.findViewById<MaterialButton>(ViewIds.termsButton)
                    .setOnClickListener {
                        openTermsAndConditions()
                    }
            }

            else -> error("This ViewHolder isn't supported $viewHolder")
        }.toUnit()
    }

    /**
     * Returns the small print text and logs it when the translated string is invalid.
     */
    private fun getSmallPrintText(context: Context): String {
        val string = context.getString(R.string.Purchase_SmallPrint_Text_Overview_Android)

        // A blank translation is still returned and shown; only the resource entry name and the
        // value are logged.
        if (string.isBlank()) {
            val resourceEntryName = context.resources.getResourceEntryName(
                R.string.Purchase_SmallPrint_Text_Overview_Android
            )
            logger().info("$resourceEntryName is invalid: \"$string\"")
        }

        return string
    }
}
