/*
 * Builds the SevenMinder row of the profile settings, turning a reminder count per day into its
 * localized label.
 */
package settings

import android.content.Context
import app.profile.settings.ProfileSettingItem.ProfileSetting
import de.raldarel.android.R

class SevenMinderRowFactory(private val context: Context) {
    fun create(frequency: Int, dispatchAction: () -> Unit) : ProfileSetting {
        return ProfileSetting(
                title = context.getString(R.string.Profile_SevenMinderSetting_Title),
                value = when(frequency) {
                    0 -> context.getString(R.string.Profile_SevenMinderSetting_deactivated)
                    1 -> context.getString(R.string.Profile_SevenMinderSetting_onePerDay)
                    2 -> context.getString(R.string.Profile_SevenMinderSetting_twoPerDay)
                    3 -> context.getString(R.string.Profile_SevenMinderSetting_threePerDay)
                    4 -> context.getString(R.string.Profile_SevenMinderSetting_fourPerDay)
                    5 -> context.getString(R.string.Profile_SevenMinderSetting_fivePerDay)
                    else -> throw IllegalStateException("7Minder frequency got set to $frequency, which is not supported.")
                },
                dispatchAction = dispatchAction)
    }
}
