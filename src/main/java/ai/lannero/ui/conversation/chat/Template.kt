/*
 * Shows suggested-question buttons for a chat screen. renderTemplates gathers questions, the
 * source category, the tarot role and monthly events from view models injected through Koin, then
 * hands them to renderCategory. renderCategory lays out an optional category header with a refresh
 * row, then event buttons, then question buttons. Event buttons draw gradient text and turn a
 * click into a ConversationState.Analysis, while question buttons pass the question string back
 * out. When the view model has no questions, five shuffled strings from templateIds are shown, and
 * refresh reshuffles them and asks the view model to reload.
 */
package ai.lannero.ui.conversation.chat

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationState
import ai.lannero.ui.conversation.DivinationViewModel
import ai.lannero.ui.event.EventViewModel
import ai.lannero.ui.event.TemplateEventInfo
import ai.lannero.ui.event.TemplateEventInfo.Companion.toConversationItem
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import net.fenbevo.donut.common.ui.Fonts
import org.koin.androidx.compose.koinViewModel
import tech.cylato.api.ReadingTopic
import tech.cylato.api.labelOf
import tech.cylato.api.reading.model.TarotRole

/**
 * Resource ids that renderTemplates resolves to strings and shuffles, so their order here has no
 * effect on display; the list holds 26 entries, and take(5) would simply return fewer if it ever
 * held fewer than five.
 */
private val templateIds =
    listOf(
        ConversationResourceIds.rising_to_natal,
        ConversationResourceIds.future_timing,
        ConversationResourceIds.future_opportunity,
        ConversationResourceIds.effort_success,
        ConversationResourceIds.partnerships_outlook,
        ConversationResourceIds.unexpected_breakthrough,
        ConversationResourceIds.wealth_rise_fall,
        ConversationResourceIds.wealth_stability,
        ConversationResourceIds.wealth_discipline,
        ConversationResourceIds.wealth_direction,
        ConversationResourceIds.wealth_consumption,
        ConversationResourceIds.wealth_timing,
        ConversationResourceIds.wealth_sources,
        ConversationResourceIds.wealth_growth,
        ConversationResourceIds.wealth_warnings,
        ConversationResourceIds.chart_overview,
        ConversationResourceIds.career_direction,
        ConversationResourceIds.energy_management,
        ConversationResourceIds.transit_timeline,
        ConversationResourceIds.partnership_compatibility,
        ConversationResourceIds.relationship_evolution,
        ConversationResourceIds.partner_traits,
        ConversationResourceIds.boundary_management,
        ConversationResourceIds.romantic_timing,
        ConversationResourceIds.sincerity_strategy,
        ConversationResourceIds.deep_attraction,
    )

/**
 * Lays out three blocks in a fixed order, spaced 12dp apart: the header, then the event buttons,
 * then the plain question buttons.
 */
@Composable
private fun renderCategory(
    modifier: Modifier = Modifier,
    categoryTitle: String?,
    onChangeClick: () -> Unit,
    questions: List<String>?,
    onTemplateClick: (String) -> Unit,
    eventTemplates: List<TemplateEventInfo>,
    onEventClick: (ConversationState.Analysis) -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The refresh row sits inside this branch, so with no category title there is neither a
        // header nor any way to trigger onChangeClick.
        if (categoryTitle != null) {
            val titlePrefix = stringResource(ConversationResourceIds.tip)
            Text(
                text =
                    buildAnnotatedString {
                        // The title is built from two spans: the tip prefix plus a space in
                        // onSurface, then the category label in primary, so a title "Career"
                        // renders as prefix, space, "Career" in two colours.
                        withStyle(SpanStyle(color = MaterialTheme.colorScheme.onSurface)) {
                            append(titlePrefix)
                            append(" ")
                        }
                        withStyle(SpanStyle(color = MaterialTheme.colorScheme.primary)) {
                            append(categoryTitle)
                        }
                    },
                modifier = Modifier.padding(bottom = 8.dp).align(Alignment.CenterHorizontally),
                fontSize = 27.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = Fonts.title,
            )
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                val refreshLabel = stringResource(ConversationResourceIds.refresh_question)
                Text(
                    text = refreshLabel,
                    modifier = Modifier.padding(8.dp).weight(1f),
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.64f),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 22.sp,
                )
                // Tapping this button is the only path to onChangeClick, which reshuffles the
                // fallback questions and reloads them.
                TextButton(
                    onClick = onChangeClick,
                ) {
                    Text("")
                }
            }
        }
        // Event buttons use the vertical style (horizontalStyle false), which gives them a 48dp
        // height and no width cap.
        eventTemplates.forEach {
            renderEventTemplate(
                it.recommendQuestion,
                false,
            ) {
                // Each click converts that event's info into a ConversationState.Analysis before
                // handing it upward.
                onEventClick(it.toConversationItem())
            }
        }
        // A null list renders no question buttons, though renderTemplates always supplies a
        // non-null list.
        questions?.forEach { question ->
            renderTemplate(
                question,
                false,
            ) {
                onTemplateClick(question)
            }
        }
    }
}

/**
 * Gradient-text button with a trailing arrow, much like renderTemplate with a brush, but with its
 * own theme-dependent gradient, a surface container and a raised 16dp resting elevation.
 */
@Composable
private fun renderEventTemplate(
    text: String,
    horizontalStyle: Boolean = true,
    onClick: () -> Unit,
) {
    // The gradient's first colour depends on the system dark-theme setting, while its second
    // colour is the same in both themes; it is rebuilt on every composition.
    val goldenBrush =
        if (isSystemInDarkTheme()) {
            Brush.linearGradient(
                listOf(
                    Color(0xFFDFDC93),
                    Color(0xFF787EDD),
                ),
            )
        } else {
            Brush.linearGradient(
                listOf(
                    Color(0xFFD6B504),
                    Color(0xFF787EDD),
                ),
            )
        }
    // Height follows the style flag: 64dp for horizontal, 48dp otherwise.
    ElevatedButton(
        onClick = onClick,
        modifier = Modifier.height(if (horizontalStyle) 64.dp else 48.dp),
        colors =
            ButtonDefaults.elevatedButtonColors(
                containerColor = MaterialTheme.colorScheme.surface,
                contentColor = MaterialTheme.colorScheme.onSurface,
            ),
        contentPadding = PaddingValues(horizontal = 12.dp),
        elevation = ButtonDefaults.elevatedButtonElevation(defaultElevation = 16.dp, pressedElevation = 12.dp),
        shape = MaterialTheme.shapes.extraLarge,
    ) {
        // Only the horizontal style caps the content at 240dp, which forces longer text to wrap
        // and then ellipsize after two lines.
        Row(
            modifier = if (horizontalStyle) Modifier.widthIn(max = 240.dp) else Modifier,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = text,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = TextStyle(brush = goldenBrush, fontSize = 15.sp, fontWeight = FontWeight.SemiBold),
            )
            Icon(
                imageVector = Icons.AutoMirrored.Default.KeyboardArrowRight,
                contentDescription = "",
                tint = MaterialTheme.colorScheme.primaryContainer,
            )
        }
    }
}

/**
 * Public question button; a non-null brush switches it to gradient text with an arrow icon, and a
 * null brush gives plain, normal-weight text with no icon.
 */
@Composable
fun renderTemplate(
    text: String,
    horizontalStyle: Boolean = true,
    brush: Brush? = null,
    onClick: () -> Unit,
) {
    // Rests flat at 0dp and lifts to 12dp only while pressed, unlike the always-raised event
    // buttons.
    ElevatedButton(
        onClick = onClick,
        modifier = Modifier.height(if (horizontalStyle) 64.dp else 48.dp),
        colors =
            ButtonDefaults.elevatedButtonColors(
                containerColor = MaterialTheme.colorScheme.surfaceContainer,
                contentColor = MaterialTheme.colorScheme.onSurface,
            ),
        elevation = ButtonDefaults.elevatedButtonElevation(defaultElevation = 0.dp, pressedElevation = 12.dp),
        shape = MaterialTheme.shapes.extraLarge,
    ) {
        // The same width cap is applied in both branches, so the two variants wrap at the same
        // width.
        val contentModifier = if (horizontalStyle) Modifier.widthIn(max = 240.dp) else Modifier
        if (brush != null) {
            Row(
                modifier = contentModifier,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = text,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = TextStyle(brush = brush, fontSize = 15.sp, fontWeight = FontWeight.SemiBold),
                )
                Icon(
                    imageVector = Icons.AutoMirrored.Default.KeyboardArrowRight,
                    contentDescription = "",
                    tint = MaterialTheme.colorScheme.primaryContainer,
                )
            }
        } else {
            Text(
                text = text,
                modifier = contentModifier,
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
        }
    }
}

/**
 * Entry point; onEventClick defaults to a no-op, so callers that ignore events can omit it.
 */
@Composable
fun renderTemplates(
    modifier: Modifier = Modifier,
    onEventClick: (ConversationState.Analysis) -> Unit = {},
    onClick: (String) -> Unit,
) {
    val vm = koinViewModel<SuggestedQuestionsViewModel>()
    val divinationViewModel = koinViewModel<DivinationViewModel>()
    val eventViewModel = koinViewModel<EventViewModel>()
    val events by eventViewModel.monthlyEvents.collectAsStateWithLifecycle()
    val role = divinationViewModel.role
    // Also keyed on events and role so that the list recomputes when monthly events arrive or the
    // role changes.
    val isGeneral = vm.isGeneral // 专家对话暂时不需要这个事件模版
    val eventTemplates =
        remember(isGeneral, events, role) {
            // Event buttons appear only in general chat with the default tarot role; any other
            // role, or a non-general chat, gets an empty list.
            if (vm.isGeneral && role.id == TarotRole.defaultRole().id) {
                events
            } else {
                emptyList<TemplateEventInfo>()
            }
        }

    // Resolved on every composition, so the refresh action always draws from the current strings.
    val allFallbacks = templateIds.map { stringResource(it) }

    // five random template questions, used when the view model has none
    var fallbacks by remember { mutableStateOf(allFallbacks.shuffled().take(5)) }

    // A topic exists only when the chat was opened from a category; any other source leaves the
    // title null.
    val topic = (vm.source as? ChatSource.FromCategory)?.category
    val categoryTitle =
        topic
            ?.let { stringResource(labelOf(it)) }
            ?.takeIf {
                vm.isCategory && topic != ReadingTopic.GENERAL
            }

    // Questions come from the view model when that list is non-null and non-empty; otherwise the
    // five fallbacks are used, e.g. an empty list from loadQuestions still shows five template
    // questions.
    renderCategory(
        modifier = modifier.fillMaxWidth(),
        categoryTitle = categoryTitle,
        onChangeClick = {
            fallbacks = allFallbacks.shuffled().take(5)
            vm.loadQuestions()
        },
        questions = vm.questions?.takeIf { it.isNotEmpty() } ?: fallbacks,
        onTemplateClick = onClick,
        eventTemplates = eventTemplates,
        onEventClick = onEventClick,
    )
}
