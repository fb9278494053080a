/*
 * Supplies fixed composable lambdas for the overview layer's list items, button row, reading
 * preview and snackbar surface, each wrapping a call into a private holder object. The item and
 * button slots pass their receiver scope into the holder's render function, which draws one piece
 * of the layout. The preview slot builds a full set of sample conversation state and messages and
 * hands it to the overview content in debug and preview mode. The snackbar slot places that same
 * preview slot inside a tinted surface, so the two slots share one rendering path.
 */
package ai.lannero.ui.divination

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationState
import ai.lannero.ui.conversation.FailReason
import ai.lannero.ui.conversation.dialogue.DialogueMessage
import ai.lannero.ui.conversation.dialogue.LoadingIndicator
import icons.AppIcons
import icons.ShareIcon
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.getLineSeparatorSecondary
import tech.cylato.api.TarotCardChoice
import tech.cylato.api.TarotCardType
import tech.cylato.api.reading.model.TarotRole

/** Composable content shared by the overview layer and its preview. */
internal object OverviewLayerSingletons {
    /**
     * Held as a property of an object, so every caller reuses the same lambda instance; the
     * LazyItemScope receiver is forwarded as the scope argument of the header renderer.
     */
    val headerSlot: @Composable LazyItemScope.() -> Unit =
        { OverviewHeaderContent.renderHeader(this) }

    /**
     * Passes its LazyItemScope receiver on in the same way as the header slot, here to the
     * renderer that draws a divider.
     */
    val spacerSlot: @Composable LazyItemScope.() -> Unit =
        { OverviewSpacerContent.renderSpacer(this) }

    /**
     * Forwards its LazyItemScope receiver to the dialogue renderer, which draws a loading
     * indicator.
     */
    val dialogueSlot: @Composable LazyItemScope.() -> Unit =
        { OverviewDialogueContent.renderDialogue(this) }

    /**
     * Takes a RowScope receiver rather than a LazyItemScope, so it is meant to be invoked inside a
     * Row, not as a lazy list item.
     */
    val buttonSlot: @Composable RowScope.() -> Unit =
        { OverviewButtonContent.renderButton(this) }

    /**
     * Has no receiver, so it can be invoked from any composable context, including from the
     * snackbar slot below.
     */
    val previewSlot: @Composable () -> Unit =
        { OverviewReadingPreview.renderPreview() }

    /**
     * Shows the same preview content as previewSlot, placed on a colored surface.
     */
    val snackbarSlot: @Composable () -> Unit =
        { OverviewSnackbarContent.renderSnackbar() }

    private object OverviewHeaderContent {
        @Composable
        fun renderHeader(scope: LazyItemScope) {
            // The header item shows only the share button from the overview layer; the scope
            // argument is not read.
            OverviewLayer.ShareButton()
        }
    }

    private object OverviewSpacerContent {
        @Composable
        fun renderSpacer(scope: LazyItemScope) {
            // Vertical padding of 18.dp adds space both above and below the line, so the item is
            // 36.dp taller than the line itself.
            OverviewLayer.Divider(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(vertical = 18.dp),
                color = ColorTokens.getLineSeparatorSecondary(),
            )
        }
    }

    private object OverviewDialogueContent {
        @Composable
        fun renderDialogue(scope: LazyItemScope) {
            // The flag is hard-coded to true, so this item shows the indicator in its loading
            // state on every composition.
            LoadingIndicator(isLoading = true)
        }
    }

    private object OverviewButtonContent {
        @Composable
        fun renderButton(scope: RowScope) {
            // The row has a fixed height of 48.dp, and its children are centered on both axes.
            Row(
                modifier =
                    Modifier
                        .height(48.dp)
                        .fillMaxWidth()
                        .widthIn(max = 360.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // rememberVectorPainter keeps the painter for the same vector across
                // recompositions instead of rebuilding it each time.
                Icon(
                    painter = rememberVectorPainter(AppIcons.ShareIcon),
                    contentDescription = stringResource(ConversationResourceIds.conversation_divider),
                )
                // Adds a fixed 12.dp gap between the icon and the label that follows it.
                Spacer(modifier = Modifier.width(12.dp))
                // Uses the same string resource as the icon's content description, shown at a
                // fixed 17.sp size.
                Text(
                    text = stringResource(ConversationResourceIds.conversation_divider),
                    fontSize = 17.sp,
                )
            }
        }
    }

    private object OverviewReadingPreview {
        @Composable
        fun renderPreview() {
            // Uses the default tarot role's id, so the preview does not depend on any user choice.
            val roleId = TarotRole.defaultRole.id
            // Passes a fixed failure reason so the preview renders with a fail state set.
            val failReason = FailReason.NoFreeCount
            // Puts an empty-argument waiting status into the analysis snapshot; it is the
            // innermost layer of the state chain built below.
            val status = ConversationState.WaitConfirm("")
            // Builds the analysis snapshot with an empty description and an empty analysis list,
            // and sets the waiting status on it.
            val snapshot =
                ConversationState.Analysis(
                    retrospectQuestion = "Am I on the right career path, or should I pivot?",
                    retrospectDescription = "",
                    retrospectAnalysis = emptyList(),
                    status = status,
                )
            // Wraps the snapshot with eight card choices; only the second one has its flag set to
            // true, and the last six all use the same card type.
            val summary =
                ConversationState.CardsDecided(
                    snapshot = snapshot,
                    cards =
                        listOf(
                            TarotCardChoice(TarotCardType.THE_SUN, false),
                            TarotCardChoice(TarotCardType.THE_STAR, true),
                            TarotCardChoice(TarotCardType.THE_FOOL, false),
                            TarotCardChoice(TarotCardType.THE_FOOL, false),
                            TarotCardChoice(TarotCardType.THE_FOOL, false),
                            TarotCardChoice(TarotCardType.THE_FOOL, false),
                            TarotCardChoice(TarotCardType.THE_FOOL, false),
                            TarotCardChoice(TarotCardType.THE_FOOL, false),
                        ),
                )
            // Completes the chain: the explanation state holds the decided cards, which hold the
            // analysis snapshot, which holds the status. In the text expression, .repeat(10) binds
            // to the second literal only, because a method call binds tighter than +. The first
            // literal therefore appears once and is followed by ten copies of the second.
            val state =
                ConversationState.CardsExplanation(
                    explanationText =
                        "\u7efc\u5408\u7231\u60c5\u5efa\u8bae\n\u6253\u7834\u4fe1\u606f\u5dee\uff1a\u5b9d\u52512+\u5b9d\u52519\u9006\u4f4d\u6307\u5411\u201c\u6c9f\u901a\u7a92\u606f\u540e\u7684\u590d\u82cf\u201d\uff0c\u5efa\u8bae\u7528\u4e66\u9762\u6216\u51b7\u9759\u5bf9\u8bdd\u4ee3\u66ff\u731c\u6d4b\u3002\n\u4f8b\uff1a\u201c\u4e0b\u6b21\u6c9f\u901a\u65f6\uff0c\u53ef\u4ee5\u7528\u2018\u6211\u611f\u53d7\u5230\u2026\u2026\u2019\u4ee3\u66ff\u2018\u4f60\u603b\u662f\u2026\u2026\u2019\u3002\u201d\n\u8b66\u60d5\u2018\u865a\u5047\u548c\u8c10\u2019\uff1a\u5723\u676f3\u7684\u6b22\u4e50\u53ef\u80fd\u63a9\u76d6\u95ee\u9898\uff0c\u9700\u8fa8\u522b\u201c\u8fd9\u6bb5\u5173\u7cfb\u662f\u4e24\u4e2a\u4eba\u7684\u4e8b\uff0c\u8fd8\u662f\u8868\u6f14\u7ed9\u5916\u4eba\u770b\uff1f\u201d\n\u9006\u4f4d\u5b9d\u52519\u7684\u5951\u673a\uff1a\u5982\u679c\u5bf9\u65b9\u6301\u7eed\u56de\u907f\uff08\u5b9d\u52512\uff09\uff0c\u9006\u4f4d\u5b9d\u52519\u53ef\u80fd\u662f\u4f60\u8bbe\u5b9a\u5e95\u7ebf\u7684\u4fe1\u53f7\u3002\n\n\u7efc\u5408\u7231\u60c5\u5efa\u8bae\n\u6253\u7834\u4fe1\u606f\u5dee\uff1a\u5b9d\u52512+\u5b9d\u52519\u9006\u4f4d\u6307\u5411\u201c\u6c9f\u901a\u7a92\u606f\u540e\u7684\u590d\u82cf\u201d\uff0c\u5efa\u8bae\u7528\u4e66\u9762\u6216\u51b7\u9759\u5bf9\u8bdd\u4ee3\u66ff\u731c\u6d4b\u3002\n\u4f8b\uff1a\u201c\u4e0b\u6b21\u6c9f\u901a\u65f6\uff0c\u53ef\u4ee5\u7528\u2018\u6211\u611f\u53d7\u5230\u2026\u2026\u2019\u4ee3\u66ff\u2018\u4f60\u603b\u662f\u2026\u2026\u2019\u3002\u201d\n\u8b66\u60d5\u2018\u865a\u5047\u548c\u8c10\u2019\uff1a\u5723\u676f3\u7684\u6b22\u4e50\u53ef\u80fd\u63a9\u76d6\u95ee\u9898\uff0c\u9700\u8fa8\u522b\u201c\u8fd9\u6bb5\u5173\u7cfb\u662f\u4e24\u4e2a\u4eba\u7684\u4e8b\uff0c\u8fd8\u662f\u8868\u6f14\u7ed9\u5916\u4eba\u770b\uff1f\u201d\n" +
                            "\u9006\u4f4d\u5b9d\u52519\u7684\u5951\u673a\uff1a\u5982\u679c\u5bf9\u65b9\u6301\u7eed\u56de\u907f\uff08\u5b9d\u52512\uff09\uff0c\u9006\u4f4d\u5b9d\u52519\u53ef\u80fd\u662f\u4f60\u8bbe\u5b9a\u5e95\u7ebf\u7684\u4fe1\u53f7\u3002".repeat(10),
                    decided = summary,
                )
            // Lists nine sample messages in display order: user, description, analysis, card
            // choices, explanation, user, assistant, explanation, user. This covers each
            // DialogueMessage subtype used here at least once.
            val messages =
                listOf(
                    DialogueMessage.UserMessage("Am I on the right career path, or should I pivot?"),
                    DialogueMessage.QuestionDescription(
                        description =
                            "Your question is: Am I on the right career path, or should I pivot? " +
                                "It's a great question for a tarot reading, as it opens up reflections on " +
                                "your current situation and potential future directions. Keep in mind " +
                                "that a tarot reading can offer insights into the energies surrounding " +
                                "your career and personal growth, helping you to explore possible paths " +
                                "forward. However, it's always important to combine these insights with " +
                                "your intuition and practical considerations.",
                    ),
                    DialogueMessage.QuestionAnalysis(
                        title = "",
                        content =
                            """
                            Question Analysis: ....

                             Spread Layout: For the...
                            """.trimIndent(),
                    ),
                    DialogueMessage.CardChoices(
                        title = "Am I on the right career path, or should I pivot?",
                        cardOptions =
                            listOf(
                                TarotCardChoice(TarotCardType.ACE_OF_CUPS, true),
                                TarotCardChoice(TarotCardType.EIGHT_OF_CUPS, false),
                                TarotCardChoice(TarotCardType.FIVE_OF_PENTACLES, true),
                            ),
                    ),
                    DialogueMessage.CardExplanation(
                        title = "",
                        content =
                            "exp",
                    ),
                    DialogueMessage.UserMessage("Am I on the right career path, or should I pivot?"),
                    DialogueMessage.AssistantMessage(
                        title = "222",
                        content =
                            "\u8b66\u60d5\u2018\u865a\u5047\u548c\u8c10\u2019\uff1a\u5723\u676f3\u7684\u6b22\u4e50\u53ef\u80fd\u63a9\u76d6\u95ee\u9898\uff0c\u9700\u8fa8\u522b\u201c\u8fd9\u6bb5\u5173\u7cfb\u662f\u4e24\u4e2a\u4eba\u7684\u4e8b\uff0c\u8fd8\u662f\u8868\u6f14\u7ed9\u5916\u4eba\u770b\uff1f\u201d\\n\" +\n          \"\u9006\u4f4d\u5b9d\u52519\u7684\u5951\u673a\uff1a\u5982\u679c\u5bf9\u65b9\u6301\u7eed\u56de\u907f\uff08\u5b9d\u52512\uff09\uff0c\u9006\u4f4d\u5b9d\u52519\u53ef\u80fd\u662f\u4f60\u8bbe\u5b9a\u5e95\u7ebf\u7684\u4fe1\u53f7",
                    ),
                    DialogueMessage.CardExplanation(title = "111", content = "CardExplanation CardExplanation CardExplanation"),
                    DialogueMessage.UserMessage("great question for a tarot reading"),
                )

            // Renders the overview with debug and preview both on, a null error message, and both
            // visibility and expansion forced to true. This shows the full message list and the
            // state built above.
            OverviewLayer.OverviewContent(
                roleId = roleId,
                isDebugMode = true,
                failReason = failReason,
                state = state,
                errorMessage = null,
                messages = messages,
                isVisible = true,
                isExpanded = true,
                isPreview = true,
            )
        }
    }

    private object OverviewSnackbarContent {
        @Composable
        fun renderSnackbar() {
            // Uses a fixed background color and reuses previewSlot as its content, so any change
            // to the preview also changes what this slot displays.
            Surface(
                color = Color(0xFFF3F7FF),
                content = previewSlot,
            )
        }
    }
}
