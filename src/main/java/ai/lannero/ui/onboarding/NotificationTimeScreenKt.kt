/*
 * Shows an onboarding step where the user picks a daily notification time, then either allows
 * notifications or skips. A TimePicker state holds the chosen hour and minute. The allow button
 * schedules right away when notifications are already enabled, asks for the runtime permission on
 * Android 13 and later, or sends a test notification on older versions. Every path that ends with
 * scheduling goes through scheduleAndContinue, which logs, tracks the time and updates the
 * scheduler before calling onContinue. A denied permission and the skip button call onContinue
 * directly, and skip also disables the scheduler.
 */
package ai.lannero.ui.onboarding

import ai.lannero.notification.DailyNotificationScheduler
import ai.lannero.ui.conversation.ConversationResourceIds
import android.Manifest
import android.app.NotificationManager
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerDefaults
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import net.fenbevo.donut.common.utils.Logging

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationTimeScreen(
    onContinue: () -> Unit,
) {
    val context = LocalContext.current

    // With no stored time, the picker starts at 8:30; the pair holds the hour first and the minute
    // second.
    val initialTime = DailyNotificationScheduler.getStoredTime() ?: (8 to 30)
    val state = rememberTimePickerState(
        initialHour = initialTime.first,
        initialMinute = initialTime.second,
    )

    // The argument tells which path led here: "1" permission granted, "2" already enabled, "3" below Android 13
    val scheduleAndContinue = remember<(String) -> Unit> {
        {
            // Hour and minute are read when the lambda runs, so they are the picker's values at
            // click time. The minute is not zero-padded, so 9:05 is written as "9:5" here and in
            // the tracked value.
            Logging.getLogger("NotificationTimeScreen").info("$it update daily notification at ${state.hour}:${state.minute}")
            EventTracking.track(TrackEvent.Custom("onboarding_notification_time"), AnalyticsProvider.Firebase) {
                put("value", "${state.hour}:${state.minute}")
            }
            // Scheduling runs before onContinue, so the new time is applied before the caller
            // moves on.
            DailyNotificationScheduler.updateSchedule(
                context = context,
                hour = state.hour,
                minute = state.minute,
            )
            onContinue()
        }
    }

    // Rebuilt only when onContinue changes. A grant records 1 and goes on through
    // scheduleAndContinue with "1". A denial records 0 and continues without calling the
    // scheduler, so any earlier schedule is left untouched.
    val onPermissionResult = remember(onContinue) {
        { isGranted: Boolean ->
            if (isGranted) {
                EventTracking.track(TrackEvent.Custom("notification_permission"), AnalyticsProvider.Firebase) {
                    put("value", 1)
                }
                scheduleAndContinue("1")
            } else {
                EventTracking.track(TrackEvent.Custom("notification_permission"), AnalyticsProvider.Firebase) {
                    put("value", 0)
                }
                onContinue()
            }
        }
    }

    // The launcher is registered during composition and delivers the system dialog's answer to
    // onPermissionResult later, not inside onAllowClick.
    val requestPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = onPermissionResult,
    )

    val onAllowClick = {
        EventTracking.track(TrackEvent.ButtonClick, AnalyticsProvider.Mixpanel) {
            put("btn", "notification_allow")
            put("pathway", "onboarding")
            put("page_name", "notification_permission")
        }
        val notificationManager = context.getSystemService(NotificationManager::class.java)
        when (notificationManager?.areNotificationsEnabled() == true) {
            // A null NotificationManager gives null, which is not equal to true, so it takes the
            // false branch just as disabled notifications do. When notifications are enabled, no
            // request is needed and scheduling goes ahead with "2".
            true -> scheduleAndContinue("2")
            false -> {
                when {
                    // From Android 13 (TIRAMISU) on, POST_NOTIFICATIONS is a runtime permission.
                    // The result therefore arrives asynchronously in onPermissionResult.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                        requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }

                    else -> {
                        // Below Android 13 there is no runtime permission to request. A test
                        // notification is sent and the schedule is set even though notifications
                        // were reported as not enabled.
                        DailyNotificationScheduler.sendTestNotification(context, isTest = true)
                        scheduleAndContinue("3")
                    }
                }
            }
        }
    }
    // Unlike a denied permission, skipping disables the daily notification before continuing.
    val onSkipClick = {
        DailyNotificationScheduler.disable(context)
        onContinue()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .systemBarsPadding(),
    ) {
        // The padding stacks: 24dp on every side plus another 24dp on top, for 48dp above the
        // title, inside the inset padding. SpaceBetween keeps the header at the top and the
        // buttons at the bottom, with the picker between them.
        Column (
            modifier = Modifier
                .fillMaxSize()
                .windowInsetsPadding(WindowInsets.safeDrawing)
                .navigationBarsPadding()
                .padding(24.dp)
                .padding(top = 24.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Title(
                    text = stringResource(ConversationResourceIds.NOTIFICATION_TIME_TITLE),
                )
                QuestionLabelText(
                    text = stringResource(ConversationResourceIds.NOTIFICATION_TIME_DESCRIPTION),
                )
            }
            // This shares state with scheduleAndContinue. The width is capped at 345dp so the
            // picker does not stretch across wide screens.
            TimePicker(
                state = state,
                modifier = Modifier.widthIn(max = 345.dp),
                colors = TimePickerDefaults.colors(
                    periodSelectorBorderColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.38f),
                    periodSelectorSelectedContainerColor = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.48f),
                ),
            )
            Column {
                PrimaryButton(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(ConversationResourceIds.NOTIFICATION_ALLOW),
                    onClick = onAllowClick,
                )
                Spacer(Modifier.height(8.dp))
                SecondaryButton(
                    text = stringResource(ConversationResourceIds.NOTIFICATION_SKIP),
                    onClick = onSkipClick,
                )
            }
        }
    }
}
