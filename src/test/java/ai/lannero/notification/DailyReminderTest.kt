/*
 * Checks DailyNotificationScheduler against Robolectric's shadow AlarmManager. updateSchedule
 * stores the time and sets one alarm that repeats daily at that hour and minute. disable clears
 * the stored time, and after it, reschedule leaves no alarm. Reads of the stored time go through a
 * polling helper because the write happens in the background. A second test calls the receiver
 * directly and checks the posted notification's channel.
 */
package ai.lannero.notification

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import net.fenbevo.donut.common.utils.Preference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DailyReminderTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The shadow lists the alarms that were set, with their trigger time and interval.
     */
    private val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    @Before
    fun open() {
        Preference.init(context)
    }

    @Test
    fun reminderTimeIsStoredScheduledDailyAndCancelled() {
        DailyNotificationScheduler.updateSchedule(context, 21, 5)
        // the time is written in the background
        assertEquals(21 to 5, storedTimeOnceWritten { it != null })
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval)
        // Turns the trigger millis into local calendar fields to compare only hour and minute,
        // since the date depends on when the test runs.
        val trigger = java.util.Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(21 to 5, trigger.get(java.util.Calendar.HOUR_OF_DAY) to trigger.get(java.util.Calendar.MINUTE))

        DailyNotificationScheduler.disable(context)
        assertNull(storedTimeOnceWritten { it == null })
        DailyNotificationScheduler.reschedule(context)
        assertEquals(0, alarms.scheduledAlarms.size)
    }

    /**
     * Polls up to 100 times, 20 ms apart (about 2 s), until done accepts the stored time. If it
     * never does, it returns one last read so the assertion shows the actual value.
     */
    private fun storedTimeOnceWritten(done: (Pair<Int, Int>?) -> Boolean): Pair<Int, Int>? {
        repeat(100) {
            val time = DailyNotificationScheduler.getStoredTime()
            if (done(time)) return time
            Thread.sleep(20)
        }
        return DailyNotificationScheduler.getStoredTime()
    }

    @Test
    fun receiverPostsTheReminderOnItsChannel() {
        // Called directly with an empty Intent, the receiver posts a notification.
        DailyNotificationSchedulerReceiver().onReceive(context, Intent())
        val manager = shadowOf(context.getSystemService(NotificationManager::class.java))
        // single fails if no notification or more than one was posted.
        assertEquals("daily_reminder", manager.allNotifications.single().channelId)
    }
}
