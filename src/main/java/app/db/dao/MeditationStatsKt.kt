package app.db.dao

import app.extensions.asMinutes
import kb.h_2
import streak.StreakCalculator

/**
 * Total meditation duration, converted with asMinutes.
 */
fun MeditationUserActivityDao.sumMeditationDurations(): h_2<Int> {
    return sumMeditationsTotalDuration()
        .F { it.asMinutes }
}

/**
 * Length of the last streak in days, computed from the meditation dates.
 */
fun MeditationUserActivityDao.findLastStreakDays(): h_2<Int> {
    return findMeditationDates()
        .F { StreakCalculator(it).lastStreakDays() }
}
