/*
 * Chooses which tarot role a conversation observes. Existing and new conversations use their
 * stored or given role id, while event and photo conversations always use the default role's id.
 * Every branch shares one helper that drops null emissions and supplies a fallback.
 */
package ai.lannero.ui.conversation

import ai.lannero.data.TarotRoleRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.onEmpty
import net.fenbevo.donut.common.utils.Logging
import tech.cylato.api.reading.model.TarotRole

fun conversationFlow(
    request: ConversationRequest,
    repository: TarotRoleRepository
): Flow<TarotRole> = when (request) {
    is ConversationRequest.ExistingConversation -> {
        observeRoleOrDefault(repository, request.item.tarotRoleId)
    }
    is ConversationRequest.NewConversation -> {
        observeRoleOrDefault(repository, request.roleId)
    }
    is ConversationRequest.EventConversation,
    is ConversationRequest.PhotoTarotConversation -> {
        observeRoleOrDefault(repository, TarotRole.defaultRole().id)
    }
}

// Falls back to the default role when the repository emits nothing for the id.
private fun observeRoleOrDefault(
    repository: TarotRoleRepository,
    id: String
): Flow<TarotRole> =
    repository.observeRole(id).filterNotNull().onEmpty {
        // onEmpty runs only after the upstream completes with no non-null role, so a repository
        // flow that stays open while emitting only nulls never reaches this fallback.
        Logging.getLogger("DivinationViewModel")
            .warn("Tarot role not found: $id")
        emit(TarotRole.defaultRole())
    }
