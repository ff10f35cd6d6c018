/*
 * Holder for header items: bind copies the header's text into the header text view and sets
 * nothing else.
 */
package app.holder

import android.view.View
import android.widget.TextView
import app.profile.settings.ProfileSettingItem
import app.resources.ViewIds

class TextItemHolder(view: View) :
    ItemViewHolder<ProfileSettingItem.Header>(view) {
    override fun bind(item: ProfileSettingItem.Header) {
        (containerView?.findViewById<View>(
            ViewIds.headerText
        ) as TextView).text = item.text
    }
}
