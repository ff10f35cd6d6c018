/*
 * Derives earned badges from the stored activity count and the latest streak length, and re-emits
 * them as an Observable whenever either value changes.
 */
package awards

import app.config.Intervals
import app.db.dao.UserActivityStore
import app.db.dao.findLastStreakDays
import app.viewmodel.ViewModelBase
import io.reactivex.Observable
import io.reactivex.rxkotlin.Flowables

class AwardsViewModel(userActivitiesDao: UserActivityStore) : ViewModelBase() {

    /**
     * combineLatest waits until both flowables have emitted once, then rebuilds the whole list on
     * each later emission from either.
     */
    val badges: Observable<List<RewardBadge>> = Flowables.combineLatest(
            userActivitiesDao.meditationsCountAsFlowable(),
            userActivitiesDao.findLastStreakDays()
    ).map { (meditationCountTotal, meditationStreak) -> this.buildBadges(meditationCountTotal, meditationStreak) }
            .toObservable()

    /**
     * Each streak threshold met adds a DaysInARow badge and each count threshold met adds a
     * Newcomer badge. For example, with count thresholds 3 and 7 and 5 activities, only Newcomer 3
     * is added.
     */
    private fun buildBadges(countActivities: Int, lastStreakDays: Int): List<RewardBadge> {
        return mutableListOf<RewardBadge>().apply {
            Intervals.reminderDays.forEach {
                if (lastStreakDays >= it) add(RewardBadge(RewardType.DaysInARow, it))
            }
            Intervals.extendedDays.forEach {
                if (countActivities >= it) add(RewardBadge(RewardType.Newcomer, it))
            }
        }.sortedWith(BadgeComparator())
    }

    /**
     * Orders by daysCount only; sortedWith is stable, so equal thresholds keep DaysInARow before
     * Newcomer.
     */
    private class BadgeComparator : Comparator<RewardBadge> {
        override fun compare(first: RewardBadge, second: RewardBadge) =
                first.daysCount.compareTo(second.daysCount)

    }
}
