/*
 * Base for holders that bind one profile setting item type; T is contravariant.
 */
package app.holder

import android.view.View
import ui.list.ItemViewHolder as BaseViewHolder
import app.profile.settings.ProfileSettingItem

abstract class ItemViewHolder<in T : ProfileSettingItem>(view: View) :
    BaseViewHolder(view) {
    abstract fun bind(item: T)
}
