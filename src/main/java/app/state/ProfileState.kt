package app.state

import app.Option
import app.None

/**
 * Profile screen state: the charts view is shown first, there is no foremost reward, and account
 * actions are hidden.
 */
data class ProfileState(
    val activeStatisticsView: Holder<StoreSection> = Holder(StoreSection.CHARTS),
    val foremostRewardIndex: Holder<Option<Int>> = Holder(None),
    val accountActionsAreShowing: Holder<Boolean> = Holder(false)
)
