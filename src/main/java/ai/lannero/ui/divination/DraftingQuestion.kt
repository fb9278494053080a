/*
 * Builds the screen for drafting a divination question. It shows a centred title unless the
 * suggested-questions view model is in category mode, followed by a scrollable list of question
 * templates. Tapping a plain template logs an analytics event with the question text and sends
 * that text as a message through the divination view model. Tapping an event template clears focus
 * and starts a card draw through the divination view model, whose draw step asks the card-draw
 * view model for a result and consumes the event only when a result comes back. All four view
 * models are obtained from Koin.
 */
package ai.lannero.ui.divination

import ai.lannero.ui.conversation.DivinationViewModel
import ai.lannero.ui.conversation.ConversationEventKind
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.chat.SuggestedQuestionsViewModel
import ai.lannero.ui.conversation.chat.renderTemplates
import ai.lannero.ui.draw.DrawCardViewModel
import ai.lannero.ui.event.EventViewModel
import events.EventType
import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import net.fenbevo.donut.common.exts.clickableWithoutRipple
import net.fenbevo.donut.common.ui.Fonts
import net.fenbevo.donut.common.ui.theme.HeadlineTypography
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource
import org.koin.androidx.compose.koinViewModel

@Composable
internal fun DraftingQuestion() {
    val vm: DivinationViewModel = koinViewModel()
    val context = LocalContext.current
    val cardDrawViewModel: DrawCardViewModel = koinViewModel()
    val eventViewModel: EventViewModel = koinViewModel()
    val focusManager = LocalFocusManager.current

    // Tapping any empty part of the column forces focus to clear, and there is no ripple effect.
    Column(
        modifier =
            Modifier
                .widthIn(max = 480.dp)
                .clickableWithoutRipple { focusManager.clearFocus(true) },
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val suggestVm: SuggestedQuestionsViewModel = koinViewModel()
        // Both the title and its top spacer are skipped in category mode, so the template list
        // starts closer to the top.
        if (!suggestVm.isCategory) {
            Spacer(modifier = Modifier.height(12.dp))
            Text(
                stringResource(ConversationResourceIds.draftingQuestionTitle),
                color = MaterialTheme.colorScheme.onSurface,
                style =
                    HeadlineTypography.headlineLarge.copy(
                        fontFamily = Fonts.autoSmileySans(),
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        lineHeight = 40.5.sp,
                    ),
            )
        }
        Spacer(modifier = Modifier.height(24.dp))
        // The padding is applied twice around a width cap: 16dp outside the 340dp limit and 12dp
        // inside it. The weight(1f) modifier gives the list the column's remaining height, which
        // the verticalScroll modifier needs.
        renderTemplates(
            modifier =
                Modifier
                    .padding(horizontal = 16.dp)
                    .widthIn(max = 340.dp)
                    .padding(horizontal = 12.dp)
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
            onEventClick = { precedingState ->
                focusManager.clearFocus()
                vm.drawCardsWithAccount(context, precedingState) { uid, chars, cb ->
                    val result = cardDrawViewModel.drawCard(uid, chars)
                    // When drawCard returns null, no event is consumed and the callback is never
                    // called.
                    if (result != null) {
                        // A null aid becomes an empty string. Every event draw consumes the
                        // monthly event, and only the EventDaily source also marks the daily event
                        // as used.
                        eventViewModel.consumeMonthlyEvent(precedingState.aid.orEmpty())
                        if (precedingState.source == ConversationEventKind.EventDaily) {
                            eventViewModel.markEventConsumed(
                                EventType.DAILY,
                                precedingState.aid.orEmpty(),
                            )
                        }
                        cb(result)
                    }
                }
            },
            onClick = {
                EventTracking.track(
                    TrackEvent.CustomEvent("user_click_question"),
                    AnalyticsProvider.Firebase,
                ) {
                    // The same question text that is logged here is then passed to sendMessage.
                    put("question", it)
                }
                vm.sendMessage(it)
            },
        )
    }
}
