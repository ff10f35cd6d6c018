/*
 * Builds the language row of the profile settings with the supplied callback.
 */
package settings

import android.content.Context
import app.profile.settings.ProfileSettingItem.ProfileSetting
import de.raldarel.android.R

class LanguageRowFactory(private val context: Context) {
    fun create(s: String?, dispatchAction: () -> Unit) : ProfileSetting {
        // Both title and value are read from string resources, so they follow the context's
        // current locale.
        return ProfileSetting(
                title = context.getString(R.string.Profile_Settings_Language_Title),
                value = context.getString(R.string.Profile_Settings_Language_Value),
                dispatchAction = dispatchAction)
    }
}
