/*
 * Builds the localized header row for the notifications section of the profile settings list.
 */
package app.account

import android.content.Context
import app.profile.settings.ProfileSettingItem
import de.raldarel.android.R

class NotificationsSettingsItemFactory(private val context: Context) {

    fun createNotificationsItem() = ProfileSettingItem.Header(text = context.getString(R.string.Profile_Settings_Notifications))
}
