/*
 * Builds the daily-card reading screen by adding items to a lazy list, acting as a function over
 * LazyListScope so an instance can be handed to a lazy column as its content. Items are added in a
 * fixed order: the card, then one of two question sections, then a loading indicator, then the
 * explanation and share button. The sections are chosen from cardInfo and the two dates, and every
 * user action is forwarded through onAction. The tag, loading and share items cast uiState to
 * ReadingState.SuccessState, so the builder expects that state when those items are added.
 */
package ai.lannero.ui.explore.dailycard.reading

import datetime.CalendarDate
import ai.lannero.ui.conversation.chat.TarotMasterSalutation
import ai.lannero.ui.conversation.dialogue.LoadingIndicator
import ai.lannero.ui.conversation.dialogue.QuinMarkdownStyle
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.halilibo.richtext.commonmark.Markdown
import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import tech.cylato.api.reading.model.TarotRole

/**
 * currentDate and initDate are only used to decide whether the tag picker may appear, and
 * currentDate is also attached to the analytics event.
 */
internal class DailyCardLazyColumnBuilder(
    private val cardInfo: FullDailyCard,
    private val currentDate: CalendarDate,
    private val initDate: CalendarDate,
    private val uiState: ReadingState,
    private val onAction: (ReadingAction) -> Unit
) : (LazyListScope) -> Unit {

    override fun invoke(lazyColumn: LazyListScope) = lazyColumn.populate()

    private fun LazyListScope.populate() {

        item {
            with(TarotCardItem(uiState = uiState)) { content() }
        }

        // card info

        if (!cardInfo.question.isNullOrBlank()) {
            // A stored question wins over the tag picker; with no question and currentDate earlier
            // than initDate, neither section is added.
            item { with(CardInfoItem(cardInfo = cardInfo)) { content() } }
        } else if (currentDate >= initDate) {
            // A tag click does two things: it dispatches OnTagClick, and it logs a "Card_concern"
            // event to Firebase carrying the card, the chosen concern and currentDate.
            item {
                ReadingQuestionAndTagsCard(
                    uiState = uiState as ReadingState.SuccessState,
                    onTagClick =
                        { concern ->
                            onAction(ReadingAction.OnTagClick(concern))
                            EventTracking.instance.track(
                                TrackEvent.CustomEvent("Card_concern"),
                                AnalyticsProvider.Firebase,
                                CardItemTrack(
                                    cardInfo = cardInfo,
                                    category = concern,
                                    currentDate = currentDate
                                )
                            )
                        }
                )
            }
        }
        item {
            // This item is always added, and isInReading only toggles its visibility, so the list
            // keeps this slot whether or not a reading is running.
            LoadingIndicator(visible = (uiState as ReadingState.SuccessState).isInReading)
        }
        // The explanation and the share button are added together, only when the explanation has
        // non-blank text.
        if (!cardInfo.cardExplanation.isNullOrBlank()) {
            item {
                Column {
                    TarotMasterSalutation(role = TarotRole.defaultRole())
                    SelectionContainer {
                        QuinMarkdownStyle {
                            Markdown(content = cardInfo.cardExplanation)
                        }
                    }
                }
            }
            item {
                // Sharing sends the success state's basicInfo, not cardInfo.
                OutlinedButton(
                    onClick = { onAction(ReadingAction.Share((uiState as ReadingState.SuccessState).basicInfo)) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp),
                    shape = RoundedCornerShape(12.dp),
                    border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary),
                    content = ReadingScreenComposables.outlinedButtonComposable
                )
            }
        }
    }
}
