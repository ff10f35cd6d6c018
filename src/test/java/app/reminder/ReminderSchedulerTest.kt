package app.reminder

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import app.Clock
import app.di.InactivityKillTask
import app.notification.AlarmScheduler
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
import scheduling.nextTimestamp
import testing.appDb
import testing.db
import testing.freshDatabase
import testing.waitFor

/** Reminder alarms, their broadcasts, and the inactivity reset, joined as AppContainer joins them. */
@RunWith(RobolectricTestRunner::class)
class ReminderSchedulerTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    @After
    fun dropDatabase() = freshDatabase()

    private fun user(reminderTime: String?, frequency: Int = 0) =
        User(0, "u1", "a@b.c", "Ann", "en", false, reminderTime, frequency, null, 0, null, false)

    private fun waitForAlarm(): ShadowAlarmManager.ScheduledAlarm {
        waitFor("an alarm", 5) { alarms.peekNextScheduledAlarm() != null }
        return alarms.peekNextScheduledAlarm()!!
    }

    private fun notificationType(alarm: ShadowAlarmManager.ScheduledAlarm) =
        shadowOf(alarm.operation).savedIntent.getIntExtra("notification_type", 0)

    @Test
    fun settingAReminderTimeSchedulesAnExactAlarmAtTheNextSuchTimeAndClearingItCancels() {
        ReminderScheduler(appDb().userStore(), AlarmScheduler(app)).run()
        db { userStore().insertUser(user("08:30")) }

        val alarm = waitForAlarm()
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        assertEquals(HoursMinutes(8, 30).nextTimestamp(), alarm.triggerAtTime)
        assertEquals(4, notificationType(alarm))

        db { userStore().updateReminderTime(null) }
        repeat(30) { if (alarms.peekNextScheduledAlarm() != null) { ShadowLooper.idleMainLooper(); Thread.sleep(100) } }
        assertEquals(null, alarms.peekNextScheduledAlarm())
    }

    @Test
    fun theAlarmBroadcastShowsTheReminderAndSchedulesTheNext() {
        db { userStore().insertUser(user("21:15")) }
        AlarmReceiver().onReceive(app, Intent(app, AlarmReceiver::class.java).putExtra("notification_type", 4))

        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertNotNull(manager.getNotification(3))
        assertEquals(HoursMinutes(21, 15).nextTimestamp(), waitForAlarm().triggerAtTime)
    }

    @Test
    fun bootReschedulesTheSevenMinderAndTheReminder() {
        db { userStore().insertUser(user("07:00", frequency = 3)) }
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        waitForAlarm()
        repeat(30) { if (alarms.scheduledAlarms.size < 2) Thread.sleep(100) }
        assertEquals(setOf(3, 4), alarms.scheduledAlarms.map(::notificationType).toSet())
    }

    @Test
    fun resumingAfterMoreThanTwoHoursPausedResetsTheAppAndLessDoesNot() {
        var resets = 0
        InactivityKillTask({ resets++ }, Clock, AppStore).run()
        val twoHours = 2 * 60 * 60 * 1000L

        AppStore.dispatch(AppLifecycleAction.OnPause(Clock.timeMillis() - twoHours + 60_000))
        AppStore.dispatch(AppLifecycleAction.OnResume)
        assertEquals(0, resets)

        AppStore.dispatch(AppLifecycleAction.OnPause(Clock.timeMillis() - twoHours - 1_000))
        AppStore.dispatch(AppLifecycleAction.OnResume)
        ShadowLooper.idleMainLooper()
        assertEquals(1, resets)
    }
}
