/*
 * Shows the monthly event bottom sheet while the Koin-provided EventViewModel holds a popup event,
 * and shows nothing while that state is null. The popupEvent flow is collected as Compose state,
 * and the popup's fields are handed to MonthlyTipsBottomSheet. Each action click logs the action,
 * marks the event consumed, and only CONTINUE goes on to open a new conversation.
 */
package ai.lannero.ui.monthly

import ai.lannero.ui.event.EventViewModel
import ai.lannero.ui.event.MonthlyEventUiState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import events.EventType
import events.PopupActionType
import ai.lannero.navigation.ConversationNavigator
import net.fenbevo.donut.common.utils.Logging
import org.koin.androidx.compose.koinViewModel

@Composable
fun MonthlyEventDialog(
    conversationLauncher: ConversationNavigator,
) {
    val viewModel: EventViewModel = koinViewModel()
    val uiState by viewModel.popupEvent.collectAsState()
    val infoState: MonthlyEventUiState? = uiState
    // A null state emits no composable, so the sheet leaves the screen as soon as the state turns
    // null.
    infoState?.let { info ->
        val popupInfo = info.popupInfo
        MonthlyTipsBottomSheet(
            backgroundUrl = popupInfo.backgroundUrl,
            iconUrl = popupInfo.iconUrl,
            title = popupInfo.title,
            desc = popupInfo.desc,
            actions = popupInfo.popupActions,
            onActionClick = { action ->
                Logging.logger("Quin.MonthEvent").info("Monthly event clicked: $action, id: ${info.id}")
                viewModel.markEventConsumed(
                    eventType = EventType.MONTH,
                    eventId = info.id
                )
                when (action) {
                    // Consumption is recorded before this branch, so SKIP and any other action
                    // only mark the event and never navigate.
                    PopupActionType.CONTINUE -> conversationLauncher.launchNewConversationWithEvent(info.event)
                    else -> {}
                }
            },

            )
    }

}
