/*
 * Badge kinds, each tied to the drawable that AwardsAdapter shows as its icon.
 */
package awards

import androidx.annotation.DrawableRes
import de.raldarel.android.R

enum class RewardType(@DrawableRes val iconRes: Int) {
    DaysInARow(R.drawable.ic_profile_reward_days_in_a_row),
    Newcomer(R.drawable.ic_profile_reward_newcomer)
}
