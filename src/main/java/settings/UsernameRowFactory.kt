/*
 * Builds the username row of the profile settings: a localized title, the given text shown
 * unchanged as its value, and the supplied callback.
 */
package settings

import android.content.Context
import app.profile.settings.ProfileSettingItem.ProfileSetting
import de.raldarel.android.R

class UsernameRowFactory(private val context: Context) {
    fun create(input: String, dispatchAction: () -> Unit) : ProfileSetting {
        return ProfileSetting(
                title = context.getString(R.string.Profile_Settings_Username_Title),
                value = input,
                dispatchAction = dispatchAction)
    }
}
