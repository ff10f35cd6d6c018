/*
 * Builds the meditation reminder row of the profile settings, showing either a time or a
 * deactivated label.
 */
package settings

import android.content.Context
import app.profile.settings.ProfileSettingItem.ProfileSetting
import app.util.HoursMinutes
import de.raldarel.android.R

class MeditationReminderRowFactory(private val context: Context) {
    fun create(s: String?, dispatchAction: () -> Unit) : ProfileSetting {
        return ProfileSetting(
                title = context.getString(R.string.Profile_MeditationReminder_Title),
                value = s?.let { HoursMinutes.parse(it).toLocalizedString(context) }
                        ?: context.getString(R.string.Profile_MeditationReminderSetting_deactivated),
                dispatchAction = dispatchAction)
    }
}
