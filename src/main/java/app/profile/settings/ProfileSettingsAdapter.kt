/*
 * Shows profile setting rows. The view type is each item's layout id, onCreateViewHolder maps each
 * of the four known layouts to its holder class, and binding passes the whole item to the holder.
 */
package app.profile.settings

import android.view.ViewGroup
import app.extensions.inflate
import app.holder.ActionItemHolder
import app.holder.ButtonItemHolder
import app.holder.EmptyItemHolder
import app.holder.ItemViewHolder
import app.holder.TextItemHolder
import app.ui.base.BaseViewController
import app.viewmodel.ViewModelBase
import de.raldarel.android.R
import ui.list.ObservableListAdapter

class ProfileSettingsAdapter(
        viewController: BaseViewController<out ViewModelBase>) : ObservableListAdapter<ProfileSettingItem, ItemViewHolder<ProfileSettingItem>>(viewController) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<ProfileSettingItem> {
        val itemView = parent.inflate(viewType)

        // A layout id outside the four listed throws an IllegalStateException. The cast is not
        // checked against the generic type at runtime, because of erasure.
        return when (viewType) {
            R.layout.cell_profile_settings_button -> ButtonItemHolder(itemView)
            R.layout.cell_profile_settings_header -> TextItemHolder(itemView)
            R.layout.cell_profile_settings_separator -> EmptyItemHolder(itemView)
            R.layout.cell_profile_settings_setting -> ActionItemHolder(itemView)
            else -> error("Invalid view type $viewType")
        } as ItemViewHolder<ProfileSettingItem>
    }

    /**
     * The holder receives the full ProfileSettingItem, so each holder works only with the subtype
     * whose layout created it.
     */
    override fun onBindViewHolder(viewHolder: ItemViewHolder<ProfileSettingItem>, position: Int) = viewHolder.bind(items[position])

    override fun getItemViewType(position: Int) = items[position].layoutId
}
