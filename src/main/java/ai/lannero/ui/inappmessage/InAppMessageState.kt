package ai.lannero.ui.inappmessage

import ai.lannero.data.InAppMessageUiModel

/** What the message list shows: a spinner until the first list, then the messages or a notice. */
sealed interface InAppMessageState {
    data object Loading : InAppMessageState

    data object Empty : InAppMessageState

    data class Success(val items: List<InAppMessageUiModel>) : InAppMessageState
}
