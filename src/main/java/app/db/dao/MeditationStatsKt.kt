/*
 * Rx helpers on UserActivityStore that turn each emitted total duration into minutes and each
 * emitted list of meditation dates into the latest streak length.
 */
package app.db.dao

import app.extensions.millisToMinutes
import io.reactivex.Flowable
import streak.StreakCalculator

fun UserActivityStore.sumMeditationDurations(): Flowable<Int> {
    return sumMeditationsTotalDuration()
        .map { it.millisToMinutes() }
}

fun UserActivityStore.findLastStreakDays(): Flowable<Int> {
    return findMeditationDates()
        .map { StreakCalculator(it).lastStreakDays() }
}
