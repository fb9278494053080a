package ai.lannero.ui.inappmessage

import ai.lannero.data.InAppMessageRepository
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
        // messageFlow, not from this call.
        viewModelScope.launch(Dispatchers.IO) { messageRepository.refreshMessages() }
    }

    /**
     * Emits Loading until the repository's first list arrives; the upstream stays active 3000 ms
     * after the last subscriber leaves.
     */
    val messages: StateFlow<MessageListState> = messageRepository.messageFlow()
        .map { list ->
            if (list.isEmpty()) MessageListState.Empty else MessageListState.Loaded(list)
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(3000),
            initialValue = MessageListState.Loading
        )

}
