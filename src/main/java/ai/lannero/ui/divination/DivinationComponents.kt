/*
 * Compose building blocks for the divination screen. A progress bar maps the conversation state,
 * or a fraction of the draw or reading step, to an overall percentage. A rounded card hosts
 * content that can scroll, with fading scrims at its edges. Markdown, title and subtitle helpers
 * are ColumnScope extensions meant for that card's column. Two speech-bubble layouts pair a tarot
 * role avatar with text.
 */
package ai.lannero.ui.divination

import ai.lannero.ui.conversation.ConversationState
import ai.lannero.ui.conversation.chat.TarotRoleAvatar
import ai.lannero.ui.conversation.dialogue.QuinMarkdownStyle
import ai.lannero.ui.reading.components.rememberTarotRole
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.halilibo.richtext.commonmark.Markdown
import kotlin.math.roundToInt
import net.fenbevo.donut.common.ui.Fonts
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.HeadlineTypography
import net.fenbevo.donut.common.ui.theme.Typography
import net.fenbevo.donut.common.ui.theme.getContentAccent
import net.fenbevo.donut.common.ui.theme.getContentSecondary
import net.fenbevo.donut.common.ui.theme.getFillBgContainer
import net.fenbevo.donut.common.ui.theme.getFillMaskMuted
import net.fenbevo.donut.common.ui.theme.getLineSeparatorSecondary
import net.fenbevo.donut.common.ui.theme.shadowLight

/**
 * Draw and reading fractions take priority over the state: drawCardPercent wins if both are given,
 * and the state is read only when both are null. Fractions from 0 to 1 stay inside their bands,
 * 40–60 and 70–100.
 */
@Composable
fun DivinationProgressIndicator(
    modifier: Modifier = Modifier,
    state: ConversationState,
    drawCardPercent: Float? = null,
    readingPercent: Float? = null
) {
    // Overall percentage: card drawing covers 40-60, reading covers 70-100
    val totalProgress = when {
        // For example, drawCardPercent 0.5 gives 40 + round(10) = 50, and readingPercent 0.33
        // gives 70 + round(9.9) = 80.
        drawCardPercent != null -> (40 + (drawCardPercent * 20).roundToInt())
        readingPercent != null -> (70 + (readingPercent * 30).roundToInt())
        else -> when (state) {
            // This when is used as an expression with no else branch, so any new ConversationState
            // subtype must get a branch here or compilation fails.
            ConversationState.WaitQuestion -> 5
            is ConversationState.WaitConfirm -> 20
            is ConversationState.Analysis -> 30
            is ConversationState.CardsDecided,
            is ConversationState.PhotoTarot,
            is ConversationState.CardsExplanation -> 70
        }
    }

    // Each change of the target, such as 30 jumping to 40 when drawing starts, is animated instead
    // of snapping. The value is divided by 100 because the indicator expects 0–1.
    val progress by animateFloatAsState(
        targetValue = (totalProgress.toFloat() / 100),
        label = "progress"
    )
    // The visible track comes from the 20% primary background on the modifier, which is why
    // trackColor is Unspecified. Zero gap and an empty stop-indicator lambda keep the bar as one
    // plain filled line.
    LinearProgressIndicator(
        progress = { progress },
        modifier = modifier.background(
            MaterialTheme.colorScheme.primary.copy(
                alpha = 0.2f
            )
        ),
        color = MaterialTheme.colorScheme.primary,
        trackColor = Color.Unspecified,
        strokeCap = StrokeCap.Round,
        gapSize = 0.dp,
        drawStopIndicator = {},
    )
}

@Composable
fun ColumnScope.DivinationText(modifier: Modifier = Modifier, text: String) {
    // Aligned to start, so Markdown stays left-aligned even inside DivinationTextCard's
    // horizontally centered column.
    QuinMarkdownStyle(modifier = modifier.align(Alignment.Start)) {
        Markdown(text)
    }
}

/**
 * Card container. Callers put DivinationText, DivinationTextTitle and similar content in the slot,
 * and it scrolls by default.
 */
@Composable
fun DivinationTextCard(
    modifier: Modifier = Modifier,
    scrollable: Boolean = true,
    content: @Composable ColumnScope.() -> Unit
) {
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = modifier
    ) {

        // Shadow, background and border come before padding, so they span the whole card. Scroll
        // is applied after padding, so the 20dp side insets stay fixed while content moves.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .shadowLight(RoundedCornerShape(20.dp))
                .background(
                    ColorTokens.getFillBgContainer().copy(alpha = 1f),
                    RoundedCornerShape(20.dp)
                )
                .border(Dp.Hairline, ColorTokens.getLineSeparatorSecondary(), RoundedCornerShape(20.dp))
                .padding(horizontal = 20.dp)
                .let { if (scrollable) it.verticalScroll(rememberScrollState()) else it },
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Together with spacedBy(12.dp), each spacer puts the first and last child 8 + 12 =
            // 20dp from the card's top and bottom edges. The spacers scroll along with the
            // content.
            Spacer(Modifier.height(8.dp))
            content()
            Spacer(Modifier.height(8.dp))
        }
        // The scrims come after the Column in the Box, so they draw on top of the content. They
        // are skipped when the card does not scroll.
        if (scrollable) {
            EdgeScrim(isTop = true)
            EdgeScrim(isTop = false)
        }
    }
}

@Composable
fun ColumnScope.DivinationTextSubtitle(modifier: Modifier = Modifier, text: String) {
    // Large headline in the secondary content color, using Fonts.pickFamily and a fixed 28.35sp
    // line height.
    Text(
        modifier = modifier
            .align(Alignment.Start),
        text = text,
        style = HeadlineTypography.headlineMedium,
        color = ColorTokens.getContentSecondary(),
        fontFamily = Fonts.pickFamily,
        lineHeight = 28.35.sp,
    )
}

@Composable
fun ColumnScope.DivinationTextTitle(modifier: Modifier = Modifier, text: String) {
    // Bold titleLarge in the accent color, left-aligned like the other card text.
    Text(
        modifier = modifier
            .align(Alignment.Start),
        text = text,
        style = Typography.titleLarge,
        color = ColorTokens.getContentAccent(),
        fontWeight = FontWeight.Bold,
    )
}

/**
 * A strip 30dp high by default, clipped with 20dp corners on its card-edge side only, so it
 * follows the card's rounded corners.
 */
@Composable
private fun BoxScope.EdgeScrim(height: Dp = 30.dp, isTop: Boolean = true) {
    // The gradient stops run from transparent through 10% and 50% alpha up to the full mask color.
    // The list is read top to bottom, which puts the solid end at the card's edge.
    Box(
        Modifier
            .height(height)
            .fillMaxWidth()
            .align(if (isTop) Alignment.TopCenter else Alignment.BottomCenter)
            .clip(
                RoundedCornerShape(
                    topStart = (if (isTop) 20 else 0).dp,
                    topEnd = (if (isTop) 20 else 0).dp,
                    bottomStart = (if (isTop) 0 else 20).dp,
                    bottomEnd = (if (isTop) 0 else 20).dp,
                )
            )
            .background(
                brush = Brush
                    .verticalGradient(
                        // The top scrim fades out downwards, the bottom one upwards
                        colors = listOf(
                            Color.Transparent,
                            ColorTokens.getFillMaskMuted()
                                .copy(alpha = 0.1f),
                            ColorTokens.getFillMaskMuted()
                                .copy(alpha = 0.5f),
                            ColorTokens.getFillMaskMuted(),
                        ).let { if (isTop) it.reversed() else it },
                    )
            )
    )
}


/**
 * String overload: the text is rendered as Markdown, with an optional bold title above it.
 */
@Composable
fun TarotMasterVoiceOver(
    modifier: Modifier = Modifier,
    tarotRoleId: String,
    text: String,
    title: String? = null
) {
    // The role is resolved from its id through remembered state, so the avatar recomposes when
    // that state changes.
    val tarotRole by rememberTarotRole(tarotRoleId)
    Row(
        modifier
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.Top
    ) {
        TarotRoleAvatar(
            modifier = Modifier,
            size = 72.dp,
            role = tarotRole,
        )
        // A 16dp gap separates the 72dp avatar from the bubble.
        Spacer(Modifier.width(16.dp))
        // The minimum height of 78dp keeps the bubble at least a little taller than the avatar. A
        // square top-start corner makes the bubble point toward the avatar.
        Column(
            Modifier
                .defaultMinSize(minHeight = 78.dp)
                .background(
                    ColorTokens.getFillBgContainer().copy(alpha = 1f),
                    RoundedCornerShape(20.dp).copy(topStart = CornerSize(0))
                )
                .padding(horizontal = 16.dp, vertical = 12.dp),
        ) {
            // With a null title, only the body is shown.
            title?.let {
                DivinationTextTitle(text = it)
            }
            DivinationText(text = text)
        }
    }
}


/**
 * AnnotatedString overload with a replaceable avatar slot. tarotRoleId is read only by the default
 * avatar lambda, so it has no effect when a custom avatar is passed.
 */
@Composable
fun TarotMasterVoiceOver(
    modifier: Modifier = Modifier,
    tarotRoleId: String,
    avatar: @Composable () -> Unit = {
        val tarotRole by rememberTarotRole(tarotRoleId)
        TarotRoleAvatar(
            modifier = Modifier,
            size = 72.dp,
            role = tarotRole,
        )
    },
    text: AnnotatedString,
) {
    Row(
        modifier
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.Top
    ) {
        avatar()
        Spacer(modifier = Modifier.width(16.dp))
        Column(
            Modifier
                .defaultMinSize(minHeight = 78.dp)
                .background(
                    ColorTokens.getFillBgContainer().copy(alpha = 1f),
                    RoundedCornerShape(20.dp).copy(topStart = CornerSize(0))
                )
                .padding(horizontal = 16.dp, vertical = 12.dp),
        ) {
            // Plain Text instead of Markdown, so styling comes from the AnnotatedString's own
            // spans on top of bodyLarge with a 27.2sp line height.
            Text(
                modifier = Modifier.align(Alignment.Start),
                text = text,
                style = Typography.bodyLarge,
                color = ColorTokens.getContentSecondary(),
                lineHeight = 27.2.sp
            )
        }
    }
}
