/*
 * Binds a button item: the button shows the item's label and a tap calls its onClick; rebinding
 * replaces the listener, so clicks follow the latest item.
 */
package app.holder

import android.view.View
import app.profile.settings.ProfileSettingItem
import app.resources.ViewIds
import com.google.android.material.button.MaterialButton

class ButtonItemHolder(view: View) :
    ItemViewHolder<ProfileSettingItem.Button>(view) {
    override fun bind(item: ProfileSettingItem.Button) {
        with(containerView?.findViewById<View>(ViewIds.itemButton) as MaterialButton) {
            text = item.label
            setOnClickListener {
                invokeButtonAction(item)
            }
        }
    }

    private fun invokeButtonAction(item: ProfileSettingItem.Button) {
        item.onClick()
    }
}
