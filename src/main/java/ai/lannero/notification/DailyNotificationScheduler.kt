/*
 * Keeps one daily reminder alarm in step with a stored hour:minute preference: updateSchedule
 * saves the time and then arms the alarm, reschedule re-arms from the saved value or cancels, and
 * disable blanks the value and cancels. Arming and cancelling must build the same PendingIntent
 * (request code 10001, receiver Intent) to refer to one alarm, while sendTestNotification
 * broadcasts to that receiver directly.
 */
package ai.lannero.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.icu.util.Calendar
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.common.utils.PreferenceKeys
import net.fenbevo.donut.common.utils.set

object DailyNotificationScheduler : Logging {
    fun updateSchedule(
        context: Context,
        hour: Int,
        minute: Int,
    ) {
        // The time is stored unpadded, so 8:05 becomes "8:5", which getStoredTime parses back to
        // (8, 5).
        val time = "$hour:$minute"
        PreferenceKeys.dailyNotificationTime.set(time)
        scheduleAlarm(context, hour, minute)
    }

    fun reschedule(context: Context) {
        // The return inside run exits reschedule itself, so with no valid stored time any existing
        // alarm is just cancelled.
        val (hour, minute) =
            getStoredTime() ?: run {
                cancelAlarm(context)
                return
            }
        scheduleAlarm(context, hour, minute)
    }

    fun disable(context: Context) {
        PreferenceKeys.dailyNotificationTime.set("")
        cancelAlarm(context)
    }

    private fun cancelAlarm(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // FLAG_NO_CREATE yields null when no matching PendingIntent exists, so cancel runs only if
        // one was created before.
        PendingIntent
            .getBroadcast(
                context,
                10001,
                Intent(
                    context,
                    DailyNotificationSchedulerReceiver::class.java,
                ),
                PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE,
            )?.let { alarmManager.cancel(it) }
        logger.info("Cleared daily notification schedule")
    }

    fun sendTestNotification(
        context: Context,
        isTest: Boolean,
    ) {
        val intent =
            Intent(
                context,
                DailyNotificationSchedulerReceiver::class.java,
            )
        intent.putExtra("test", isTest)
        context.sendBroadcast(intent)
    }

    private fun scheduleAlarm(
        context: Context,
        hour: Int,
        minute: Int,
    ) {
        logger.info("Scheduling daily notification at $hour:$minute")
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // FLAG_UPDATE_CURRENT reuses the code-10001 PendingIntent, so a new time replaces the old
        // alarm instead of adding a second one.
        val pendingIntent =
            PendingIntent.getBroadcast(
                context,
                10001,
                Intent(
                    context,
                    DailyNotificationSchedulerReceiver::class.java,
                ),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )

        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, 0)

        // If today's time has already passed, start tomorrow.
        if (calendar.timeInMillis <= System.currentTimeMillis()) {
            // Example: called at 21:30 for 8:05, today's 08:05:00 has already passed, so the first
            // trigger is tomorrow at 08:05.
            calendar.add(Calendar.DAY_OF_YEAR, 1)
        }

        alarmManager.setInexactRepeating(
            AlarmManager.RTC,
            calendar.timeInMillis,
            AlarmManager.INTERVAL_DAY,
            pendingIntent,
        )
    }

    /**
     * Returns null when the value is missing, blank or has no colon; parts that are not integers
     * make toInt throw.
     */
    fun getStoredTime() = PreferenceKeys.dailyNotificationTime.get()
        ?.takeIf { it.isNotBlank() && it.contains(":") }
        ?.split(":")
        ?.let {
            val hour = it[0].toInt()
            val minute = it[1].toInt()
            hour to minute
        }
}
