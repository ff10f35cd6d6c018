/*
 * Builds the localized header row for the account section of the profile settings list.
 */
package app.account

import android.content.Context
import app.profile.settings.ProfileSettingItem
import de.raldarel.android.R

class AccountSettingsItemFactory(private val context: Context) {

    fun createAccountItem() = ProfileSettingItem.Header(text = 
        context.getString(R.string.Profile_Settings_Account)
    )
}
