/*
 * Storage contract for user activity records, queried by subject id and SubjectType, with most
 * queries defaulting to meditations. It offers one-shot lookups and counts, plus Observable and
 * Flowable streams for all activities, meditation dates, ordered meditations, counts and total
 * duration.
 */
package app.db.dao

import de.raldarel.android.db.entity.SubjectType
import de.raldarel.android.db.entity.UserActivity
import java.util.Date

interface UserActivityStore {
    fun getAll(): io.reactivex.Observable<List<UserActivity>>

    fun countFor(id: String, type: SubjectType): Int

    fun findIds(ids: List<String>, type: SubjectType): List<String>

    /**
     * Omitting the type silently falls back to MEDITATION, so callers must pass it explicitly to
     * query any other subject type.
     */
    fun findOrderedActivitiesFor(ids: List<String>, type: SubjectType = SubjectType.MEDITATION): List<UserActivity>

    fun findMeditationDates(type: SubjectType = SubjectType.MEDITATION): io.reactivex.Flowable<List<Date>>

    fun allOrderedMeditations(type: SubjectType = SubjectType.MEDITATION): io.reactivex.Flowable<List<UserActivity>>

    fun meditationsCount(type: SubjectType = SubjectType.MEDITATION): Int

    fun insert(userActivity: UserActivity)

    fun update(userActivity: UserActivity)

    fun meditationsCountAsFlowable(type: SubjectType = SubjectType.MEDITATION): io.reactivex.Flowable<Int>

    fun findMostRecentMeditation(ids: List<String>, type: SubjectType = SubjectType.MEDITATION): UserActivity?

    fun clear()

    fun sumMeditationsTotalDuration(type: SubjectType = SubjectType.MEDITATION): io.reactivex.Flowable<Long>
    fun insertAll(newUserActivities: List<UserActivity>)
    fun hasActivity(id: String, type: SubjectType): Boolean
}
