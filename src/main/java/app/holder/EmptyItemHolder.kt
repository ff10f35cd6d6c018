/*
 * Holder for separator items; bind leaves the view as inflated.
 */
package app.holder

import android.view.View
import app.profile.settings.ProfileSettingItem

class EmptyItemHolder(view: View) :
    ItemViewHolder<ProfileSettingItem.Separator>(view) {
    override fun bind(item: ProfileSettingItem.Separator) {
    }
}
