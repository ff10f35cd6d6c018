/*
 * Reacts to a logout request in the store by wiping local user data and signing the user out. run
 * watches authState.requestLogout, moves each request to the IO scheduler, starts unregistering
 * the push token as a side effect, then runs performLogoutCleanup on the same item. Unregistering
 * runs on its own subscription, so deleteAuthToken may run after the local cleanup and the
 * AuthAction.Clear dispatch have finished. The steps share no state of their own beyond the store
 * and the injected stores and preferences.
 */
package app.di

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import app.AppPreferences
import app.TokenStore
import app.action.CourseAction
import app.content.DownloadManager
import app.db.dao.FavoriteToggler
import app.db.dao.MediaDao
import app.db.dao.MeditationSingleDao
import app.db.dao.PackageDao
import app.db.dao.SegmentStore
import app.db.dao.UserActivityStore
import app.db.dao.UserStore
import app.extensions.observeOnIo
import app.flow2.RetryPolicy
import app.network.ApiService
import app.notification.AlarmScheduler
import app.store.Store
import app.tracking.TrackingPreferences
import de.raldarel.android.db.entity.Media
import de.raldarel.android.db.entity.SectionSlug
import de.raldarel.android.network.model.NetworkPushToken
import de.raldarel.android.redux.action.AuthAction
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

/**
 * Is responsible for clearing and resetting the following on user logout
 * - downloaded audio and video files
 * - user table
 * - user activity table
 * - favorites table
 * - segments table
 * - packages table
 * - meditation table
 * - audio and video entries of the media table
 * - shared preferences
 * - 7minder alarms and reminders
 * - current notifications
 * - auth store
 *
 * If a push token exists, the auth token is deleted only after the request unregistering it
 * has returned, successfully or not.
 */
class LogoutCleanup(context: Context,
                    private val fileUtil: DownloadManager,
                    private val userDao: UserStore,
                    private val userActivitiesDao: UserActivityStore,
                    private val favoritesDao: FavoriteToggler,
                    private val segmentsDao: SegmentStore,
                    private val packagesDao: PackageDao,
                    private val meditationsDao: MeditationSingleDao,
                    private val mediaDao: MediaDao,
                    private val sharedPrefs: AppPreferences,
                    private val trackingSharedPreferences: TrackingPreferences,
                    private val alarmManagerWrapper: AlarmScheduler,
                    private val restClient: ApiService,
                    private val keyStore: TokenStore,
                    private val store: Store
) : RetryPolicy, AppTask() {

    /**
     * Looked up once at construction; the Context parameter is not kept as a field, so this is its
     * only use.
     */
    private val notificationManager: NotificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @SuppressLint("CheckResult")
    override fun run() {
        observeLogout()
            .observeOnIo()
            .attachPushUnregister()
            .subscribe { performLogoutCleanup(it) }
    }

    @SuppressLint("CheckResult")
    private fun Observable<Unit>.attachPushUnregister(): Observable<Unit> = doOnNext {
        unregisterPushToken(it)
    }

    private fun unregisterPushToken(nothing: Unit) {
        // Read from the current state when the logout item arrives, before performLogoutCleanup
        // runs. getOrNull yields null when no token is held, which leads to the else branch.
        val pushToken = store.state.deviceState.pushToken.value.getOrNull()

        if (pushToken != null) {
            // The API call completes without a value, so toSingleDefault(Unit) turns it into a
            // Single before it passes through retryWithDelay from RetryPolicy. Both the final
            // error and the success paths call deleteAuthToken, so the auth token is cleared
            // whatever the outcome.
            restClient
                .unregisterPushToken(token = NetworkPushToken(pushToken))
                .subscribeOn(Schedulers.io())
                .toSingleDefault(Unit)
                .retryWithDelay()
                .subscribeBy(
                    onError = {
                        logger.error("Error while unregistering push token", it)
                        deleteAuthToken()
                    },
                    onSuccess = {
                        logger.info("Push token has been unregistered successfully")
                        deleteAuthToken()
                    }
                )
        } else {
            logger.info("No push token found. There is nothing to unregister")
            deleteAuthToken()
        }
    }

    /**
     * Emits Unit each time requestLogout becomes true, including a first value of true. Repeated
     * true values are dropped by distinctUntilChanged and false values by filter, so one request
     * triggers one cleanup.
     */
    private fun observeLogout(): Observable<Unit> = store
        .select { it.authState.requestLogout }
        .distinctUntilChanged()
        .filter { it }
        .map {}

    private fun performLogoutCleanup(nothing: Unit) {
        logger.info("Logout was requested, starting logout cleanup")
        val startTime = System.currentTimeMillis()

        deleteMedia()
        deleteUser()
        deleteUserActivities()
        deleteFavorites()
        deleteSegments()
        resetPackages()
        resetMeditations()
        clearPrefs()
        cancelReminders()
        removeNotifications()

        // These dispatches follow the local wipe. The logged duration covers every step above but
        // not the push-token request, which runs on its own subscription.
        store.dispatch(AuthAction.Clear)
        store.dispatch(CourseAction.SetAnchor(SectionSlug.Logout))
        logger.info("Logout cleanup completed in ${System.currentTimeMillis() - startTime}ms")
    }

    private fun deleteMedia() {
        logger.info("Deleting audio and video media, files included")
        // Only AUDIO and VIDEO rows are touched; other file types stay in the table. A file is
        // removed from disk only when its row is DOWNLOADED and has a path, but the row is deleted
        // in every case. For example, a DOWNLOADED video with a null filePath loses its row while
        // no file is removed.
        mediaDao.getAllMedia()
            .filter { it.fileType == Media.FileType.AUDIO || it.fileType == Media.FileType.VIDEO }
            .forEach { media ->
                val mediaPath = media.filePath

                if (media.status == Media.Status.DOWNLOADED && mediaPath != null) {
                    fileUtil.removeByPath(mediaPath)
                }

                mediaDao.deleteMedia(media)
            }
    }

    private fun deleteUser() {
        logger.info("Deleting user")
        userDao.clearUser()
    }

    private fun deleteUserActivities() {
        logger.info("Deleting all UserActivities")
        userActivitiesDao.clear()
    }

    private fun deleteFavorites() {
        logger.info("Deleting all Favorites")
        favoritesDao.clearAll()
    }

    private fun deleteSegments() {
        logger.info("Deleting all Segments")
        segmentsDao.clearSegments()
    }

    private fun resetPackages() {
        logger.info("Resetting packages")
        // Package rows are kept. Each one is copied with isEnrolled = false and written back in a
        // single update call, so an empty table leads to an update with an empty list.
        val resetPackages = packagesDao.getAll().map {
            it.copy(isEnrolled = false)
        }

        packagesDao.update(resetPackages)
    }

    private fun resetMeditations() {
        logger.info("Resetting meditations")
        meditationsDao.clearPayments()
    }

    private fun removeNotifications() {
        logger.info("Removing current notifications")
        notificationManager.cancelAll()
    }

    private fun cancelReminders() {
        logger.info("Canceling 7Minder and reminder notifications")
        alarmManagerWrapper.cancelSevenMinder()
        alarmManagerWrapper.cancelReminder()
    }

    private fun clearPrefs() {
        logger.info("Clearing SharedPrefs and TrackingSharedPreferences")
        sharedPrefs.clearAll()
        trackingSharedPreferences.clear()
    }

    /**
     * Reached from both outcomes of the push request, or directly when no token exists, so it may
     * run on an IO thread after the cleanup has finished.
     */
    private fun deleteAuthToken() {
        logger.info("Deleting auth token")
        keyStore.setToken(null)
        store.dispatch(AuthAction.SetIsAuthenticated(false))
    }
}
