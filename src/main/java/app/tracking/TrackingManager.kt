/*
 * Events from the stored user, the store and the watchers are merged into one stream and handed to
 * every tracker in array order. Each event gets environment data loaded at the moment it passes.
 * Frequency and reminder time are compared against values kept in preferences, and those values
 * are rewritten as events pass. As a result, values already recorded in an earlier run are not
 * tracked again. A failure in any source, or a tracker throwing, ends the single subscription and
 * is logged.
 */
package app.tracking

import analytics.tracking.EventTracker
import app.Option
import app.db.dao.UserStore
import app.di.AppTask
import app.extensions.observeOnIo
import app.filterSome
import app.purchase2.StateProvider
import app.state.SignupMethod
import app.store.Store
import app.toOption
import app.util.HoursMinutes
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

/**
 * This class receives "user events", packs them together with meta data about the environment in which the
 * event occurred and distributes them to one or more trackers. These are responsible for further processing.
 *
 * Implementation note: The events are produced by the user DAO, the store and so called "watchers" which
 * emit their own events. These events are merged in [mergeTrackingEvents].
 */
class TrackingManager(
    private val preferences: TrackingPreferences,
    private val userDao: UserStore,
    private val environmentDataProvider: EnvironmentRepository,
    private val watchers: List<StateProvider<out UserEvent>>,
    private val trackers: Array<@JvmSuppressWildcards EventTracker>,
    private val store: Store
) : AppTask() {

    override fun run() {
        // Each call of run builds fresh subscriptions to all sources, including two separate
        // subscriptions to the user DAO.
        subscribeToTrackers(mergeTrackingEvents())
    }

    private fun mergeTrackingEvents(): Observable<UserEvent> {
        val appStateEvents = mergeAppStateEvents()
        val watcherEvents = mergeWatcherEvents()

        return appStateEvents.mergeWith(watcherEvents)
    }

    private fun mergeAppStateEvents(): Observable<UserEvent> {
        val daoEvents = mergeDaoEvents()
        val storeEvents = mergeStoreEvents()

        return Observable.merge(daoEvents, storeEvents)
    }

    /**
     * Handles events derived from changes of the stored user.
     */
    private fun mergeDaoEvents(): Observable<UserEvent> {
        val frequencyEvents = frequencyEvents()
        val reminderTimeEvents = reminderTimeEvents()
        return Observable.merge(frequencyEvents, reminderTimeEvents)
    }

    /**
     * Handles events derived from the app state in the store.
     */
    private fun mergeStoreEvents(): Observable<UserEvent> {
        val successfulStateEvents = successfulStateEvents()
        val reminderEnabledEvents = reminderEnabledEvents()
        return Observable.merge(successfulStateEvents, reminderEnabledEvents)
    }

    private fun frequencyEvents(): Observable<UserEvent> {
        // A null user maps to frequency 0. skipWhile only applies to the leading values. For
        // example, with 3 stored and a user emitting 3, then 5, then 3, the first 3 is skipped,
        // and both 5 and the later 3 are stored and tracked.
        return userDao.observeUser()
            .toObservable()
            .observeOnIo()
            .map { it?.sevenminderFrequency ?: 0 }
            .distinctUntilChanged()
            // Skips the leading values that need no tracking compared to the stored preference
            .skipWhile(::frequencyChanged)
            .doOnNext(::storeFrequency)
            .map(::toFrequencyEvent)
    }

    /**
     * The stored preference is read on each call. For example, stored 4 and new 4 gives true
     * (skip). Stored -1 and new 1 also gives true, so that value is skipped without being stored.
     * Stored 2 and new 1 gives false.
     */
    private fun shouldStoreFrequency(newFrequency: Int): Boolean {
        val storedFrequency = preferences.raldarelFrequency

        val frequencyStayedTheSame = storedFrequency == newFrequency
        val frequencyHasBeenEnabled = storedFrequency.isFrequencyDisabled() &&
                newFrequency.isFrequencyEnabled()

        return frequencyStayedTheSame || frequencyHasBeenEnabled
    }

    /**
     * Only the exact values -1 and 1 match. Any other value, such as 0 from a null user, is
     * neither.
     */
    private fun Int.isFrequencyDisabled(): Boolean = this == -1
    private fun Int.isFrequencyEnabled(): Boolean = this == 1

    private fun frequencyChanged(it: Int): Boolean {
        return shouldStoreFrequency(it)
    }

    private fun storeFrequency(it: Int) {
        preferences.raldarelFrequency = it
    }

    private fun toFrequencyEvent(it: Int): UserEvent {
        return UserEvent.SevenMinderSet(it)
    }

    private fun reminderTimeEvents(): Observable<UserEvent> {
        // A missing reminder time becomes an empty Option. While the leading values match the
        // preference, they are skipped, and an empty Option matches a stored null. The first
        // differing value is stored and tracked, along with everything after it.
        return userDao.observeUser()
            .toObservable()
            .observeOnIo()
            .map { it?.reminderTime.toOption() }
            .distinctUntilChanged()
            // Skips the leading values that equal the stored reminder time
            .skipWhile { it.getOrNull().isStoredReminderTime() }
            .doOnNext(::storeReminderTime)
            .map(::toReminderTimeEvent)
    }

    /**
     * An empty Option clears the stored preference to null.
     */
    private fun storeReminderTime(reminderTime: Option<String>) {
        preferences.reminderTime = reminderTime.getOrNull()
    }

    private fun toReminderTimeEvent(reminderTimeOptional: Option<String>): UserEvent {
        // An absent reminder time skips parsing and yields a ReminderSet event with null.
        val reminderTime = reminderTimeOptional
            .getOrNull()
            ?.let { HoursMinutes.parse(it) }

        return UserEvent.ReminderSet(reminderTime)
    }

    private fun String?.isStoredReminderTime(): Boolean {
        return preferences.reminderTime == this
    }

    private fun reminderEnabledEvents(): Observable<UserEvent> {
        // distinctUntilChanged before the filter makes an event fire once per transition to true.
        // For example, false, true, true, false, true gives two EmptyEvents, and an initial true
        // counts as one.
        return store.observeState(ReminderEnabledSelector)
            .observeOnIo()
            .distinctUntilChanged()
            .filter(::isReminderEnabled)
            .map(::toReminderEnabledEvent)
    }

    private fun isReminderEnabled(it: Boolean): Boolean {
        return it
    }

    private fun toReminderEnabledEvent(it: Boolean): UserEvent {
        return UserEvent.EmptyEvent
    }

    private fun successfulStateEvents(): Observable<UserEvent> {
        // Absent signup methods are dropped before deduplication, so each change to a different
        // present method gives one SignupSuccessful event.
        return store.observeState(SuccessfulStateSelector)
            .filterSome()
            .observeOnIo()
            .distinctUntilChanged()
            .map(::toSuccessfulEvent)
    }

    private fun toSuccessfulEvent(signupMethod: SignupMethod): UserEvent {
        return UserEvent.SignupSuccessful(signupMethod)
    }

    private fun mergeWatcherEvents(): Observable<UserEvent> {
        // Observable.merge over an empty watcher list completes at once and adds no events.
        val watcherEvents = watchers.map { it.observe() }
        return Observable.merge(watcherEvents)
    }

    private fun subscribeToTrackers(events: Observable<UserEvent>) {
        events
            .pairWithEnvironment()
            .subscribeBy(
                onError = { logger.error("Sending tracking events to trackers failed", it) },
                onNext = { (userEvent, environmentData) ->
                    trackers.forEach {
                        it.track(userEvent, environmentData)
                    }
                }
            )
    }

    private fun Observable<UserEvent>.pairWithEnvironment(): Observable<Pair<UserEvent, EnvironmentData>> {
        return this
            .observeOnIo()
            .map {
                // Environment data is loaded separately for each event on the IO scheduler, so
                // each tracker sees the state at the moment that event passed.
                val environmentData = environmentDataProvider.loadEnvironmentData()

                it to environmentData
            }
    }
}
