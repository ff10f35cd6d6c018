/*
 * Computes the current value of each coach filter parameter from the user record, activity counts,
 * stored app versions, feature flags and the app state store. invoke dispatches on the parameter
 * and returns a Comparable, so numbers, booleans, versions, times and strings can be compared by
 * the caller. Course answers first look at what the user asked to play and fall back to the
 * enrolled course when nothing is requested.
 */
package app.coach.filter

import app.AppPreferences
import app.course.CourseSessionTimer
import app.db.dao.MeditationSingleDao
import app.db.dao.PackageDao
import app.db.dao.UserActivityStore
import app.db.dao.UserStore
import app.logging.logger
import app.state.MeditationDestination
import app.state.PermissionStatus
import app.state.PlaybackState
import app.store.Store
import app.util.AppVersion
import app.util.HoursMinutes
import course.dao.CourseDao
import de.raldarel.android.db.entity.CoachFilter.Parameter
import de.raldarel.android.db.entity.CoachFilter.Parameter.*
import de.raldarel.android.db.entity.SubjectType
import features.Feature
import features.FeatureFlags
import kotlin.random.Random

class CoachFilterValueSupplier(
    private val meditationsDao: MeditationSingleDao,
    private val coursesDao: CourseDao,
    private val userActivitiesDao: UserActivityStore,
    private val userDao: UserStore,
    private val packagesDao: PackageDao,
    private val sessionLockedStateProvider: CourseSessionTimer,
    private val sharedPrefs: AppPreferences,
    private val store: Store
) : (Parameter, String?, String?) -> Comparable<*> {

    private val stateSubscription = logger()

    companion object

    /**
     * Picks the course in question: a requested course gives its id, a requested course meditation
     * gives its meditation's courseId, a single meditation gives null, and no request falls back
     * to the user's enrolled course.
     */
    private fun resolveCourseId(): String? = when(val courseOrMeditation = store.state.dialogState.userWantsToPlay.value.getOrNull()) {
        is MeditationDestination.SingleMeditation -> null
        is MeditationDestination.Course -> courseOrMeditation.courseId
        is MeditationDestination.MeditationFromCourse -> meditationsDao.findById(courseOrMeditation.meditationId)?.courseId
        null -> userDao.get()?.enrolledCourseId
    }

    /**
     * Session index with the same cases: a requested course counts as starting at 0, a course
     * meditation uses its sortIndex, e.g. 3, and no request uses the enrolled progress.
     */
    private fun resolveCourseProgress(): Int? = when(val courseOrMeditation = store.state.dialogState.userWantsToPlay.value.getOrNull()) {
        is MeditationDestination.SingleMeditation -> null
        is MeditationDestination.Course -> 0
        is MeditationDestination.MeditationFromCourse -> meditationsDao.findById(courseOrMeditation.meditationId)?.sortIndex
        null -> userDao.get()?.enrolledCourseProgress
    }

    /**
     * False both when no course is enrolled and when the stored id no longer matches a course in
     * the database.
     */
    private fun hasEnrolledCourse(): Boolean = userDao.get()?.enrolledCourseId
        .let { it != null && coursesDao.findCourseById(it) != null }

    /**
     * True only when a previous version is stored and is below 2.0.0, e.g. 1.9.3; with no stored
     * version, as on a fresh install, the result is false.
     */
    private fun isBeforeVersionTwo(): Boolean = sharedPrefs.getPrevAppVersion()
        ?.let { it < AppVersion(2, 0, 0) }
        ?: false


    private fun isCoursePlayWishPending() = when (val playWish = store.state.dialogState.userWantsToPlay.value.getOrNull()) {
        is MeditationDestination.Course -> true
        is MeditationDestination.MeditationFromCourse,
        is MeditationDestination.SingleMeditation -> false
        // Asking for IS_LIBRARY_REQUESTING_COURSE while no play wish is in the state counts as a
        // caller error and throws.
        null -> throw IllegalStateException("UserPlayWish is null, can't know if IS_LIBRARY_REQUESTING_COURSE".toString())
    }

    private fun isNextSessionIntervalLocked(): Boolean = sessionLockedStateProvider.isSessionLocked()

    /**
     * Only with the SevenDaySessionLock flag on, this is true when the resolved course exists and
     * has a sessionLockInterval; a missing course or a single meditation gives false.
     */
    private fun isPreventionCourse(): Boolean = FeatureFlags.isFeatureEnabled(Feature.SevenDaySessionLock)
        .let { flagEnabled ->
            if (flagEnabled) {
                resolveCourseId()?.let { courseId ->
                    coursesDao.findCourseById(courseId)?.sessionLockInterval != null
                } ?: false
            } else {
                false
            }
        }

    private fun isPushAllowed(): Boolean =
        store.state.notificationState.notificationsPermissionStatus.value.getOrNull() == PermissionStatus.Authorized

    /**
     * Also gated by SevenDaySessionLock; with the flag off, or with no resolvable progress, the
     * index is 0.
     */
    private fun getSelectedSessionIndex(): Int {
        val flagEnabled = FeatureFlags.isFeatureEnabled(Feature.SevenDaySessionLock)
        return if (flagEnabled) {
            resolveCourseProgress() ?: 0
        } else {
            0
        }
    }

    /**
     * Counts recorded user activities for the coach section or option; the section id wins when
     * both are given, and having neither throws.
     */
    private fun countCoachItems(
        parameter: Parameter,
        sectionId: String?,
        optionId: String?
    ): Int = when {
        sectionId != null -> userActivitiesDao.countFor(sectionId, SubjectType.COACH_SECTION)
        optionId != null -> userActivitiesDao.countFor(optionId, SubjectType.COACH_OPTION)
        else -> error("For parameter $parameter: These IDs should be mutually exclusive but found that sectionId is $sectionId and optionId is $optionId".toString())

    }

    override fun invoke(parameter: Parameter, sectionId: String?, optionId: String?): Comparable<*> = when (parameter) {
        GLOBAL_MEDITATION_COUNT -> userActivitiesDao.meditationsCount()
        CURRENT_COURSE_PROGRESS -> userDao.get()?.enrolledCourseProgress ?: 0
        IS_COURSE_ACTIVE -> hasEnrolledCourse()
        IS_PREVENTION_COURSE -> isPreventionCourse()
        IS_NEXT_SESSION_INTERVAL_LOCKED -> isNextSessionIntervalLocked()
        SELECTED_COURSE_SESSION_INDEX -> getSelectedSessionIndex()
        IS_LIBRARY_REQUESTING_COURSE -> isCoursePlayWishPending()
        IS_REMINDER_ENABLED -> userDao.get()?.reminderTime != null
        IS_SEVENMINDER_ACTIVE -> userDao.get()?.let { it.sevenminderFrequency > 0 } ?: false
        SEVENMINDER_FREQUENCY -> userDao.get()?.sevenminderFrequency ?: 0
        RANDOM_PERCENTAGE -> Random.nextInt(101) // 0..100 inclusive
        SYSTEM_TIME -> HoursMinutes.now()
        IS_AUTHENTICATED -> store.state.authState.isAuthenticated.value
        IS_FIRST_LAUNCH -> sharedPrefs.getPrevAppVersion() == null
        IS_FIRST_LAUNCH_AFTER_UPDATE -> isBeforeVersionTwo()
        CURRENT_APP_VERSION -> AppVersion.current
        // Falls back to 0.0.0 so a fresh install still yields a comparable version below any real
        // one.
        PRIOR_APP_VERSION -> sharedPrefs.getPrevAppVersion() ?: AppVersion(0, 0, 0)
        IS_MEDITATION_CANCELLED -> store.state.playerState.playbackState.value == PlaybackState.Cancelled
        IS_PUSH_ALLOWED -> isPushAllowed()
        IS_APPLE_HEALTH_ALLOWED -> false
        IS_COURSE_COMPLETED -> store.state.dialogState.courseComplete.value
        CLIENT_OS -> "ANDROID"
        IS_PRO_MEMBER -> packagesDao.hasPackages()
        SHOW_X_TIMES -> countCoachItems(parameter, sectionId, optionId)
        // These list-valued parameters are answered by AbCampaignSegmentSupplier, so reaching this
        // branch throws.
        ON_AB_CAMPAIGN, IS_IN_SEGMENT -> error("This value supplier is not capable of handling $parameter")
    }
}
