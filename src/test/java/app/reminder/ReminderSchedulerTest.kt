/*
 * Runs the reminder wiring against Robolectric's shadowed AlarmManager and NotificationManager.
 * ReminderScheduler watches the user store and sets or cancels alarms through AlarmScheduler.
 * AlarmReceiver and BootReceiver are called directly, and the exact-alarm permission is changed by
 * broadcast. Each alarm's PendingIntent carries a notification_type extra: in these tests 4 is the
 * reminder and 3 the 7Minder, and their notifications use ids 3 and 2. Most scheduling happens off
 * the test thread, so checks poll with waitFor. InactivityKillTask, NotificationStatusUpdater and
 * the SevenMinderCalendar times are checked on their own.
 */
package app.reminder

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import app.Clock
import app.di.InactivityKillTask
import app.notification.AlarmScheduler
import app.state.PermissionStatus
import app.store.AppStore
import app.util.HoursMinutes
import de.raldarel.android.db.entity.User
import de.raldarel.android.receiver.AlarmReceiver
import de.raldarel.android.receiver.BootReceiver
import de.raldarel.android.redux.action.AppLifecycleAction
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowLooper
import scheduling.SevenMinderCalendar
import scheduling.nextTimestamp
import testing.appDb
import testing.db
import testing.freshDatabase
import testing.waitFor
import java.util.Calendar

/** Reminder and 7Minder alarms, their broadcasts, the exact-alarm permission, the notification status and the inactivity reset, joined as AppContainer joins them. */
@RunWith(RobolectricTestRunner::class)
class ReminderSchedulerTest {
    /**
     * Getters, so each use fetches the current application and its AlarmManager shadow.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    @After
    fun dropDatabase() = freshDatabase()

    /**
     * Builds a user row in which only the reminder time and the 7Minder frequency vary.
     */
    private fun user(reminderTime: String?, frequency: Int = 0) =
        User(0, "u1", "a@b.c", "Ann", "en", false, reminderTime, frequency, null, 0, null, false)

    /**
     * Polls with a limit of 5 until some alarm is scheduled, then returns the next one.
     */
    private fun waitForAlarm(): ShadowAlarmManager.ScheduledAlarm {
        waitFor("an alarm", 5) { alarms.peekNextScheduledAlarm() != null }
        return alarms.peekNextScheduledAlarm()!!
    }

    /**
     * Reads notification_type from the intent saved in the alarm's PendingIntent, giving 0 when
     * the extra is absent.
     */
    private fun notificationType(alarm: ShadowAlarmManager.ScheduledAlarm) =
        shadowOf(alarm.operation).savedIntent.getIntExtra("notification_type", 0)

    /**
     * A set, so two alarms of one type count as one entry.
     */
    private fun types() = alarms.scheduledAlarms.map(::notificationType).toSet()

    @Test
    fun settingAReminderTimeSchedulesAnExactAlarmAtTheNextSuchTimeAndClearingItCancels() {
        // The scheduler runs before the user row exists, so the alarm can only come from it
        // reacting to the insert.
        ReminderScheduler(appDb().userStore(), AlarmScheduler(app)).run()
        db { userStore().insertUser(user("08:30")) }

        val alarm = waitForAlarm()
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        // nextTimestamp gives the next 08:30 after now: today if it is still ahead, otherwise
        // tomorrow.
        assertEquals(HoursMinutes(8, 30).nextTimestamp(), alarm.triggerAtTime)
        assertEquals(4, notificationType(alarm))

        db { userStore().updateReminderTime(null) }
        waitFor("the alarm cancelled", 3) { alarms.peekNextScheduledAlarm() == null }
    }

    @Test
    fun theAlarmBroadcastShowsTheReminderAndSchedulesTheNext() {
        db { userStore().insertUser(user("21:15")) }
        // Type 4 is the reminder. Handling it posts notification 3 and schedules the next 21:15.
        AlarmReceiver().onReceive(app, Intent(app, AlarmReceiver::class.java).putExtra("notification_type", 4))

        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertNotNull(manager.getNotification(3))
        assertEquals(HoursMinutes(21, 15).nextTimestamp(), waitForAlarm().triggerAtTime)
    }

    @Test
    fun bootReschedulesTheSevenMinderAndTheReminder() {
        db { userStore().insertUser(user("07:00", frequency = 3)) }
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        // A frequency of 3 and a reminder time together should leave both alarm types scheduled.
        waitFor("both alarms", 3) { types() == setOf(3, 4) }
    }

    @Test
    fun resumingAfterMoreThanTwoHoursPausedResetsTheAppAndLessDoesNot() {
        var resets = 0
        // resets counts how often the task's callback fires.
        InactivityKillTask({ resets++ }, Clock, AppStore).run()
        // 2 × 60 × 60 × 1000 = 7,200,000 ms.
        val twoHours = 2 * 60 * 60 * 1000L

        // Paused one minute short of two hours: no reset.
        AppStore.dispatch(AppLifecycleAction.OnPause(Clock.timeMillis() - twoHours + 60_000))
        AppStore.dispatch(AppLifecycleAction.OnResume)
        assertEquals(0, resets)

        // Paused one second past two hours: exactly one reset, seen after the main looper is
        // drained.
        AppStore.dispatch(AppLifecycleAction.OnPause(Clock.timeMillis() - twoHours - 1_000))
        AppStore.dispatch(AppLifecycleAction.OnResume)
        ShadowLooper.idleMainLooper()
        assertEquals(1, resets)
    }

    @Test
    fun choosingASevenMinderFrequencySchedulesTheNextSevenMinderAndItsAlarmShowsItAndSchedulesOn() {
        // An alarm left from an earlier frequency: the stored frequency of 0 cancels it. The choice comes after that,
        // so one scheduling follows it (a choice made while the first read runs is scheduled twice, with a gap).
        db { userStore().insertUser(user(null, 0)) }
        val scheduler = AlarmScheduler(app).apply { scheduleSevenMinder(1L) }
        ReminderScheduler(appDb().userStore(), scheduler).run()
        waitFor { types().isEmpty() }
        db { userStore().updateSevenminderFrequency(2) }

        waitFor { types() == setOf(3) }
        // The trigger time is the next of the two daily 7Minder times that SevenMinderCalendar
        // gives for frequency 2.
        assertEquals(SevenMinderCalendar.nextSevenMinder(2).nextTimestamp(), alarms.peekNextScheduledAlarm()!!.triggerAtTime)

        // The system fires it: the AlarmReceiver shows the 7Minder and schedules the next one.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm()!!)
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        waitFor { manager.getNotification(2) != null && types() == setOf(3) }
    }

    @Test
    fun sevenMindersSpreadOverTheDayAndComeAfterNowOrTomorrow() {
        // Two a day are at 12:00 and 18:00; a time that has come is past: the next one, after the last tomorrow's first.
        assertEquals(HoursMinutes(18, 0), SevenMinderCalendar.nextSevenMinder(2, HoursMinutes(12, 0)))
        assertEquals(HoursMinutes(12, 0), SevenMinderCalendar.nextSevenMinder(2, HoursMinutes(18, 0)))

        // A clock time still ahead is today, one that has come is tomorrow, and force always skips today.
        val noon = Calendar.getInstance().apply { set(2026, Calendar.JUNE, 10, 12, 0, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis
        val hour = 3_600_000L
        // 13:00 is ahead of noon, so noon + 1 h. 12:00 has already come, so noon + 24 h. A forced
        // 13:00 is tomorrow's, so noon + 24 + 1 = 25 h.
        assertEquals(noon + hour, HoursMinutes(13, 0).nextTimestamp(now = noon))
        assertEquals(noon + 24 * hour, HoursMinutes(12, 0).nextTimestamp(now = noon))
        assertEquals(noon + 25 * hour, HoursMinutes(13, 0).nextTimestamp(force = true, now = noon))
    }

    @Test
    fun grantingTheExactAlarmPermissionSchedulesBothAlarmsAndRevokingItCancelsThem() {
        db { userStore().insertUser(user("08:30", 2)) }
        val changed = Intent(AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED)

        // The shadow's flag is set before the broadcast, so the change being announced is already
        // in effect.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        app.sendBroadcast(changed)
        waitFor { types() == setOf(3, 4) }

        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        app.sendBroadcast(changed)
        waitFor { alarms.scheduledAlarms.isEmpty() }
    }

    @Test
    fun theNotificationPermissionReachesTheStore() {
        // A lambda, so each call reads the status at that moment.
        val status = { AppStore.state.notificationState.notificationsPermissionStatus.value.getOrNull() }

        // Robolectric's areNotificationsEnabled does not follow POST_NOTIFICATIONS: the shadow's switch stands for it.
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        notifications.setNotificationsEnabled(false)
        // The updater is run after each switch, to read the current setting and dispatch it to the
        // store.
        NotificationStatusUpdater(NotificationManagerCompat.from(app), AppStore).run()
        assertEquals(PermissionStatus.Denied, status())

        notifications.setNotificationsEnabled(true)
        NotificationStatusUpdater(NotificationManagerCompat.from(app), AppStore).run()
        assertEquals(PermissionStatus.Authorized, status())
    }
}
