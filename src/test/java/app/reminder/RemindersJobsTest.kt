package app.reminder

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import app.notification.AlarmScheduler
import app.state.PermissionStatus
import app.store.AppStore
import app.util.HoursMinutes
import de.raldarel.android.db.entity.User
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import scheduling.SevenMinderCalendar
import scheduling.nextTimestamp
import testing.appDb
import testing.freshDatabase
import testing.onIo
import testing.waitFor
import java.util.Calendar

/** The 7Minder alarms, the exact-alarm permission and the notification status, joined as AppContainer joins them. */
@RunWith(RobolectricTestRunner::class)
class RemindersJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val users get() = appDb().userStore()

    @After
    fun dropDatabase() = freshDatabase()

    private fun user(reminderTime: String?, frequency: Int) =
        User(0, "u1", "a@b.c", "Ann", "en", false, reminderTime, frequency, null, 0, null, false)

    private fun types() = alarms.scheduledAlarms.map { shadowOf(it.operation).savedIntent.getIntExtra("notification_type", 0) }.toSet()

    @Test
    fun choosingASevenMinderFrequencySchedulesTheNextSevenMinderAndItsAlarmShowsItAndSchedulesOn() {
        ReminderScheduler(users, AlarmScheduler(app)).run()
        onIo { users.insertUser(user(null, 0)) }
        onIo { users.updateSevenminderFrequency(2) }

        waitFor { types() == setOf(3) }
        assertEquals(SevenMinderCalendar.nextSevenMinder(2).nextTimestamp(), alarms.peekNextScheduledAlarm()!!.triggerAtTime)

        // The system fires it: the AlarmReceiver shows the 7Minder and schedules the next one.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm()!!)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        waitFor { notifications.getNotification(2) != null && types() == setOf(3) }
    }

    @Test
    fun sevenMindersSpreadOverTheDayAndComeAfterNowOrTomorrow() {
        // Two a day are at 12:00 and 18:00; a time that has come is past: the next one, after the last tomorrow's first.
        assertEquals(HoursMinutes(18, 0), SevenMinderCalendar.nextSevenMinder(2, HoursMinutes(12, 0)))
        assertEquals(HoursMinutes(12, 0), SevenMinderCalendar.nextSevenMinder(2, HoursMinutes(18, 0)))

        // A clock time still ahead is today, one that has come is tomorrow, and force always skips today.
        val noon = Calendar.getInstance().apply { set(2026, Calendar.JUNE, 10, 12, 0, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis
        val hour = 3_600_000L
        assertEquals(noon + hour, HoursMinutes(13, 0).nextTimestamp(now = noon))
        assertEquals(noon + 24 * hour, HoursMinutes(12, 0).nextTimestamp(now = noon))
        assertEquals(noon + 25 * hour, HoursMinutes(13, 0).nextTimestamp(force = true, now = noon))
    }

    @Test
    fun grantingTheExactAlarmPermissionSchedulesBothAlarmsAndRevokingItCancelsThem() {
        onIo { users.insertUser(user("08:30", 2)) }
        val changed = Intent(AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED)

        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        app.sendBroadcast(changed)
        waitFor { types() == setOf(3, 4) }

        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        app.sendBroadcast(changed)
        waitFor { alarms.scheduledAlarms.isEmpty() }
    }

    @Test
    fun theNotificationPermissionReachesTheStore() {
        val status = { AppStore.state.notificationState.notificationsPermissionStatus.value.getOrNull() }

        // Robolectric's areNotificationsEnabled does not follow POST_NOTIFICATIONS: the shadow's switch stands for it.
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        notifications.setNotificationsEnabled(false)
        NotificationStatusUpdater(NotificationManagerCompat.from(app), AppStore).run()
        assertEquals(PermissionStatus.Denied, status())

        notifications.setNotificationsEnabled(true)
        NotificationStatusUpdater(NotificationManagerCompat.from(app), AppStore).run()
        assertEquals(PermissionStatus.Authorized, status())
    }
}
