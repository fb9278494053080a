/*
 * Marks a chat's origin: either a reading topic or a task id.
 */
package ai.lannero.ui.conversation.chat

import tech.cylato.api.ReadingTopic

sealed interface ChatSource {
    data class FromCategory(val category: ReadingTopic) : ChatSource
    data class FromTask(val taskId: String) : ChatSource
}
