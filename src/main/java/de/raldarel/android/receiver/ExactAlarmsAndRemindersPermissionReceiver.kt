package de.raldarel.android.receiver

import android.app.AlarmManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import ka.a_2

import t9.b_2
import t9.g_2

class ExactAlarmsAndRemindersPermissionReceiver(
    private val store: g_2 = b_2.a
) : BroadcastReceiver() {

    fun notifyPermissionChanged(service: a_2) {
        service.e()
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Only the exact-alarm permission broadcast does any work; other actions are ignored.
        if (intent.action == AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val alarmSchedulerInstance = xc.a_2()
            // A new instance is built on every matching broadcast, sharing the injected store.
            val alarmsAndRemindersScheduler =
                a_2(alarmManager, alarmSchedulerInstance, store)
            notifyPermissionChanged(alarmsAndRemindersScheduler)
        }
    }
}
