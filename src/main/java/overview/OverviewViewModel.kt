package overview

import app.db.dao.UserActivityStore
import app.db.dao.findLastStreakDays
import app.db.dao.sumMeditationDurations
import app.viewmodel.ViewModelBase
import io.reactivex.Observable
import io.reactivex.rxkotlin.Flowables

class OverviewViewModel(userActivitiesDao: UserActivityStore) : ViewModelBase() {

    /**
     * Total minutes meditated, number of meditations and the length of the last streak in days.
     */
    val statistics: Observable<Triple<Int, Int, Int>> = Flowables.combineLatest(
        userActivitiesDao.sumMeditationDurations(),
        userActivitiesDao.meditationsCountAsFlowable(),
        userActivitiesDao.findLastStreakDays()
    ).toObservable()
}
