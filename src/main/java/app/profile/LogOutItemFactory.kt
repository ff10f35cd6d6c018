/*
 * Builds the profile settings log-out button, labelled from the localized string resource and
 * carrying the given callback as its action.
 */
package app.profile

import android.content.Context
import app.profile.settings.ProfileSettingItem
import de.raldarel.android.R

class LogOutItemFactory(
    private val context: Context
) {
    fun createLogOutItem(
        dispatchAction: () -> Unit
    ): ProfileSettingItem.Button {
        val label = context.getString(R.string.Profile_Settings_LogOutButton)
        return ProfileSettingItem.Button(label, dispatchAction)
    }
}
