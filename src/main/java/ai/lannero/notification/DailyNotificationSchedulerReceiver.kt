/*
 * Posts the daily reminder when DailyNotificationScheduler's alarm or test broadcast arrives.
 * onReceive makes sure the "daily_reminder" channel exists, builds a notification with text chosen
 * by NotificationMessages.random() that opens the app's launch activity, and posts it under ID
 * 10001. With the "test" extra set, the notification is made silent and ongoing and is cancelled
 * from a coroutine shortly after.
 */
package ai.lannero.notification

import ai.lannero.ui.conversation.R
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.utils.DiskDispatch
import net.fenbevo.donut.common.utils.Logging

class DailyNotificationSchedulerReceiver : BroadcastReceiver(), Logging {
    override fun onReceive(context: Context, intent: Intent) {
        val isTest = intent.getBooleanExtra("test", false)
        logger.info("Received daily notification schedule")

        val notificationManager = NotificationManagerCompat.from(context)

        val channel =
            NotificationChannel(
                "daily_reminder",
                context.getString(R.string.daily_reminder_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT,
            )
        // Creating a channel whose ID already exists does not make a duplicate, so this runs on
        // every broadcast without piling up channels.
        notificationManager.createNotificationChannel(channel)

        val builder =
            NotificationCompat
                .Builder(context, "daily_reminder")
                .setContentText(context.getString(NotificationMessages.random()))
                .setContentIntent(
                    run {
                        val launchIntent =
                            context.packageManager
                                .getLaunchIntentForPackage(
                                    context.packageName,
                                )?.apply {
                                    // CLEAR_TOP with SINGLE_TOP brings an already running launch
                                    // activity forward instead of stacking a new copy.
                                    flags =
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                }
                        PendingIntent.getActivity(
                            context,
                            1,
                            launchIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                        )
                    },
                ).setSmallIcon(R.drawable.quin_n2)
                .setCategory("recommendation")
                .setColor(0x787EDD)
                .setColorized(true)
                .setAutoCancel(true)

        if (isTest) {
            // Test mode posts without sound or repeated alerts and as ongoing, so the user cannot
            // swipe it away before the timed cancel.
            builder.setOnlyAlertOnce(true)
                .setSilent(true)
                .setOngoing(true)
        }

        val notification = builder.build()
        try {
            // A fixed ID means each reminder replaces the previous one, and the later cancel
            // targets this same ID.
            notificationManager.notify(10001, notification)
        } catch (e: SecurityException) {
            logger.error("Failed to show daily notification: $e")
        }
        // A test notification is removed again after one second.
        if (isTest) {
            DiskDispatch.scope.launch {
                delay(1000)
                notificationManager.cancel(10001)
            }
        }
    }
}
