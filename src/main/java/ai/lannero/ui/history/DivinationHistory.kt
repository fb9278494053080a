/*
 * Turns one stored divination query into the row model that the history list shows. It also builds
 * the arguments needed to reopen that divination. The caller supplies a lookup from role id to
 * TarotRole. fromQuery computes each field on its own from the query: the preview text from the
 * messages, the time label from drawnAt, the cards from the conversation state, and the launch
 * item from the raw query fields. The time label reads the clock when fromQuery runs, so whether a
 * row counts as expired is fixed when the row is built.
 */
package ai.lannero.ui.history

import ai.lannero.ui.conversation.ConversationState
import ai.lannero.ui.conversation.dialogue.DialogueMessage
import ai.lannero.ui.yourtarot.PhotoTarotImage
import app.appconfig.AppContext
import divination.DivinationHistoryQuery
import divination.DivinationItem
import divination.DivinationKey
import kotlinx.coroutines.flow.flowOf
import ai.lannero.navigation.DivinationSelection.ExistingDivinationSelection
import tech.cylato.api.TarotCardChoice
import tech.cylato.api.reading.model.TarotRole
import java.time.Duration
import java.time.Instant

data class DivinationHistory(
    val id: String,
    val chatStateText: String?,
    val highlightChatState: Boolean = false,
    val title: String,
    val message: String,
    val cards: List<TarotCardChoice>,
    val photoTarotImage: PhotoTarotImage? = null,
    val tarotRole: tech.cylato.api.reading.model.TarotRole,
    // for launch
    val launchArguments: ExistingDivinationSelection,
    val key: divination.DivinationKey,
) {
    companion object {
        fun fromQuery(
            query: DivinationHistoryQuery,
            tarotRoleProvider: (String) -> TarotRole,
        ): DivinationHistory {
            // The resolved role is stored on the row and is also the last fallback for the preview
            // text.
            val tarotRole = tarotRoleProvider(query.tarotRoleId)
            val contents =
                query.content.messages
            // Uses the first card explanation if there is one. Otherwise it takes the last
            // question analysis and strips a leading heading made of dashes, spaces, colons and
            // the label words, so "Question Analysis: my job" becomes "my job". With neither
            // message, it falls back to the role's greeting.
            val message =
                contents.filterIsInstance<DialogueMessage.CardExplanation>().firstOrNull()?.text
                    ?: contents.filterIsInstance<DialogueMessage.QuestionAnalysis>().lastOrNull()
                        ?.text?.replace(
                            Regex("^[-\\s:：]*(问题分析|Question Analysis|question analysis|問題分析)*[-\\s:：]*"),
                            "",
                        ) ?: tarotRole.greeting

            // drawnAt plus 1 day
            val drawnAt = query.drawnAt
            // With no drawnAt, the row is not highlighted and its label is empty text for a photo
            // tarot and null otherwise.
            val (highlightTime, timeMsg) =
                if (drawnAt == null) {
                    false to (if (query.photoTarot != null) "" else null)
                } else {
                    val photoExpireDate = drawnAt.plus(Duration.ofDays(1))
                    val now = Instant.now()
                    // A drawnAt in the future also counts as expired. For example, drawn at 10:00
                    // and checked at 15:00 the same day is not expired, so the label shows 10:00
                    // the next day and is highlighted. An expired row shows its creation time
                    // instead.
                    val expired = drawnAt > now || photoExpireDate < now
                    val time =
                        AppContext.prettyTime.format(if (expired) query.createAt else photoExpireDate)
                    !expired to time
                }
            // Only CardsDecided carries cards, either as the current state or as the previous
            // state of CardsExplanation. The when has no else branch, so a new ConversationState
            // subtype must be handled here for the code to compile.
            val cards =
                when (val state = query.content.state) {
                    is ConversationState.CardsExplanation ->
                        when (val prevState = state.prev) {
                            is ConversationState.CardsDecided ->
                                prevState.cards
                            is ConversationState.PhotoTarot ->
                                emptyList()
                        }
                    is ConversationState.CardsDecided ->
                        state.cards
                    is ConversationState.PhotoTarot -> emptyList()
                    is ConversationState.Analysis,
                    is ConversationState.WaitConfirm,
                    ConversationState.WaitQuestion, ->
                        emptyList()
                }
            // A photo image is attached only when the photo tarot has an id.
            val photoTarot =
                query.photoTarot?.id?.let {
                    PhotoTarotImage(taskId = it)
                }
            // launchArguments copies the query's fields into a DivinationItem, counting messages
            // for messageCount. It wraps the content already loaded in a flow that emits that
            // single value.
            return DivinationHistory(
                id = query.id,
                chatStateText = timeMsg,
                highlightChatState = highlightTime,
                title = query.title,
                message = message,
                cards = cards,
                photoTarotImage = photoTarot,
                tarotRole = tarotRole,
                launchArguments =
                    ExistingDivinationSelection(
                        item =
                            DivinationItem(
                                id = query.id,
                                createAt = query.createAt,
                                updateAt = query.updateAt,
                                title = query.title,
                                messageCount = query.content.messages.size,
                                drawnAt = query.drawnAt,
                                hasFeedback = query.hasFeedback,
                                tarotRoleId = query.tarotRoleId,
                                photoTarot = query.photoTarot,
                                interruptedDrawing = query.interruptedDrawing,
                            ),
                        content = flowOf(query.content),
                    ),
                key = divination.DivinationKey(query.id, query.createAt),
            )
        }
    }
}
