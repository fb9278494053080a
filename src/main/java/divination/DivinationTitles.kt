/*
 * Derives a divination's display title from its conversation state, returning null for
 * WaitQuestion so DivinationKey.createSnapshot falls back to the first user message text, then
 * "Untitled". WaitConfirm uses its question directly; every other state resolves to an Analysis,
 * whose source decides the title: daily events get a date title built from the creation instant,
 * and other sources reuse the analysis question.
 */
package divination

import ai.lannero.ui.conversation.ConversationEventKind
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationState as DivinationState
import app.appconfig.AppContext
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

object DivinationTitles {
    fun getTitle(
        state: DivinationState,
        createdAt: Instant,
    ): String? {
        // Having no else branch, this when must cover every state subtype, so a new state needs a
        // title rule here to compile.
        return when (state) {
            is DivinationState.WaitQuestion -> null
            is DivinationState.WaitConfirm -> state.question
            is DivinationState.Analysis -> formatEventTitle(
                analysis = state,
                createdAt = createdAt,
            )

            is DivinationState.CardsDecided -> formatEventTitle(
                analysis = state.analysis,
                createdAt = createdAt,
            )

            is DivinationState.PhotoTarot -> formatEventTitle(
                analysis = state.analysis,
                createdAt = createdAt,
            )

            is DivinationState.CardsExplanation -> formatEventTitle(
                analysis = state.prev.analysis,
                createdAt = createdAt,
            )
        }
    }

    private fun formatEventTitle(
        analysis: DivinationState.Analysis,
        createdAt: Instant,
    ): String {
        return when (analysis.source) {
            ConversationEventKind.EventDaily -> {
                // Uses the system default zone, so 23:30 UTC shows the next day's date on a UTC+1
                // device.
                val createdDate = ZonedDateTime.ofInstant(
                    createdAt,
                    ZoneId.systemDefault(),
                )
                val formatter = DateTimeFormatter.ofPattern(
                    AppContext.appContext.getString(
                        ConversationResourceIds.dailyTitleDatePattern
                    ),
                )
                val datePart = createdDate.format(formatter)
                AppContext.appContext.getString(
                    ConversationResourceIds.dailyTitleFormat,
                    datePart,
                )
            }

            else -> {
                analysis.question
            }
        }
    }
}
