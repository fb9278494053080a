/*
 * Turns the repository's stored in-app messages into screen state. Creating the view model starts
 * one background sync, while the exposed StateFlow follows the repository's observed list, so
 * synced data reaches the UI only through that stream. Each stored message is converted by the
 * private mapper below.
 */
package ai.lannero.ui.inappmessage

import ai.lannero.data.InAppMessageRepository
import ai.lannero.data.InAppMessageUiModel
import inapp.InAppMessage
import message.MessageIntensity
import message.MessageType
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class InAppMessageViewModel(
    messageRepository: InAppMessageRepository,
) : ViewModel() {

    init {
        // Runs once per ViewModel instance on the IO dispatcher; refreshed data arrives through
        // observeMessages, not from this call; a failed fetch leaves the stored list.
        viewModelScope.launch(Dispatchers.IO) { runCatching { messageRepository.syncMessages() } }
    }

    /**
     * Starts as Loading, then becomes Empty for an empty list or Success with mapped items;
     * upstream collection stops 3000 ms after the last collector leaves.
     */
    val messages: StateFlow<InAppMessageState> = messageRepository.observeMessages()
        .map { list ->
            if (list.isEmpty()) InAppMessageState.Empty else InAppMessageState.Success(list.map { it.toUiModel() })
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(3000),
            initialValue = InAppMessageState.Loading
        )
}

/**
 * Copies fields by position; type and intensity pass through their from lookups.
 */
private fun InAppMessage.toUiModel() = InAppMessageUiModel(
    messageId, MessageType.from(messageType), region, title, content, imageUrl,
    MessageIntensity.from(intensity), action, actionTips, attach, createdAt,
)
