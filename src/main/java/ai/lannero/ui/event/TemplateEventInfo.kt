/*
 * Converts an API event record into a template event whose pattern, pattern data and recommended
 * question must all be present. The template can then become a conversation analysis item whose
 * source depends on whether the event is daily or monthly.
 */
package ai.lannero.ui.event

import ai.lannero.ui.conversation.ConversationEventKind
import ai.lannero.ui.conversation.ConversationState
import events.EventType
import java.time.OffsetDateTime
import tech.cylato.api.PatternData
import tech.cylato.api.events.model.EventInfo

data class TemplateEventInfo(
    val id: String,
    val type: EventType,
    val startAt: OffsetDateTime,
    val endAt: OffsetDateTime,
    val pattern: String,
    val patternData: List<PatternData>,
    val recommendQuestion: String,
) {
    companion object {
        /**
         * Throws NullPointerException if pattern, patternData or recommendQuestion is null, so
         * call it only for events that carry a template.
         */
        fun fromEventInfo(eventInfo: EventInfo): TemplateEventInfo {
            return TemplateEventInfo(
                id = eventInfo.id,
                type = eventInfo.type,
                startAt = eventInfo.startAt,
                endAt = eventInfo.endAt,
                pattern = eventInfo.pattern!!,
                patternData = eventInfo.patternData!!,
                recommendQuestion = eventInfo.recommendQuestion!!,
            )
        }

        /**
         * This extension lives inside the companion, so callers must have it in scope; the item's
         * previous state waits for confirmation of the same question.
         */
        fun TemplateEventInfo.toConversationItem() =
            ConversationState.Analysis(
                question = recommendQuestion,
                pattern = pattern,
                patternData = patternData,
                prev = ConversationState.WaitConfirm(recommendQuestion),
                source = when (type) {
                    // DAILY and MONTH map to event sources; any other type, including unknown
                    // ones, is treated as a user question.
                    EventType.DAILY -> ConversationEventKind.EventDaily
                    EventType.MONTH -> ConversationEventKind.EventMonthly
                    else -> ConversationEventKind.UserQuestion
                },
                aid = id,
            )
    }
}
