/*
 * Updates the profile state's statistics view and reward selection: a navigation back action
 * selects the CHARTS section, a dismiss action selects REWARDS, and selecting a reward stores its
 * index as an option in foremostRewardIndex. Other actions leave prev unchanged.
 */
package app.reducers

import app.action.NavigationAction
import app.action.RewardAction
import app.state.Holder
import app.state.ProfileState
import app.state.StoreSection
import app.store.Action
import app.toOption

internal object ChartsReducerFn : (ProfileState, Action) -> ProfileState {
  override fun invoke(prev: ProfileState, action: Action): ProfileState {
    var state: ProfileState = prev
    if (action is NavigationAction.Back) {
      state = state.copy(
          activeStatisticsView = Holder(StoreSection.CHARTS)
      )
    } else if (action is NavigationAction.Dismiss) {
      state = state.copy(
          activeStatisticsView = Holder(StoreSection.REWARDS)
      )
    } else if (action is RewardAction.SelectReward) {
      state = state.copy(
          foremostRewardIndex = Holder(action.index.toOption())
      )
    }
    return state
  }

}
