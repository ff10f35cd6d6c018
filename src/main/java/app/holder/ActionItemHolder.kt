/*
 * Binds a profile setting row by writing its title and value text and making a tap anywhere on the
 * row call the item's dispatchAction; each bind replaces the click listener, so a reused holder
 * acts on its latest item.
 */
package app.holder

import android.view.View
import android.widget.TextView
import app.profile.settings.ProfileSettingItem
import app.resources.ViewIds

class ActionItemHolder(private val view: View) :
    ItemViewHolder<ProfileSettingItem.ProfileSetting>(view) {
    override fun bind(item: ProfileSettingItem.ProfileSetting) {
        (containerView?.findViewById<View>(ViewIds.titleText) as TextView).text = item.title
        (containerView?.findViewById<View>(ViewIds.valueText) as TextView).text = item.value

        view.setOnClickListener {
            invokeActionClick(item)
        }
    }

    private fun invokeActionClick(item: ProfileSettingItem.ProfileSetting) {
        item.dispatchAction()
    }
}
