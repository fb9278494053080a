/*
 * Reusable Compose pieces for onboarding screens: a centered title and question label, full-width
 * primary and secondary buttons, a bottom action bar and a selectable text row. Every composable
 * here is stateless. Callers pass text, enabled or checked flags and click lambdas, and the
 * components only draw and forward events. The bottom bar places an optional secondary button, a
 * flexible middle slot and a primary button in a row, and a tap on the secondary button also
 * records an analytics event.
 */
package ai.lannero.ui.onboarding

import ai.lannero.ui.components.QuinButton
import ai.lannero.ui.conversation.R
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import net.fenbevo.donut.common.ui.Fonts
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.DonutTypography
import net.fenbevo.donut.common.ui.theme.PrimaryTypography
import net.fenbevo.donut.common.ui.theme.SecondaryTypography
import net.fenbevo.donut.common.ui.theme.getContentSecondary

private val BodyTextStyle = DonutTypography.body

/**
 * Explicit font family, weight and line height take precedence over the matching values in the
 * passed style, which still supplies the font size.
 */
@Composable
fun Title(modifier: Modifier = Modifier, text: String) {
    Text(
        text = text,
        modifier = modifier,
        fontFamily = Fonts.pickFamily(),
        fontWeight = FontWeight(600),
        lineHeight = 48.sp,
        style = SecondaryTypography.titleSmall,
        textAlign = TextAlign.Center,
    )
}

/**
 * Filled to full width and 56dp high to line up with PrimaryButton. The onClick parameter defaults
 * to a no-op.
 */
@Composable
fun SecondaryButton(
    modifier: Modifier = Modifier,
    text: String,
    onClick: () -> Unit = {},
) {
    TextButton(
        onClick = onClick,
        modifier = modifier.fillMaxWidth().height(56.dp),
        colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.onBackground),
    ) {
        Text(text = text)
    }
}

/**
 * The padding is chained after the caller's modifier, so it sits inside any size or background the
 * caller set.
 */
@Composable
fun QuestionLabelText(modifier: Modifier = Modifier, text: String) {
    Text(
        text = text,
        modifier = modifier.padding(top = 8.dp, bottom = 24.dp),
        lineHeight = 27.2.sp,
        style = PrimaryTypography.titleSmall,
        textAlign = TextAlign.Center,
        color = ColorTokens.getContentSecondary(),
    )
}

/**
 * Modifier order matters here. Because widthIn(max = 380.dp) comes before fillMaxWidth, the fill
 * is capped: on a 600dp-wide screen the button is 380dp, and on a 320dp screen it is 320dp. The
 * default label is read from resources during composition.
 */
@Composable
fun PrimaryButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    text: String = stringResource(R.string.primary_action),
    onClick: () -> Unit = {},
) {
    QuinButton(
        modifier.height(56.dp).widthIn(max = 380.dp).fillMaxWidth(),
        text,
        enabled,
        MaterialTheme.shapes.extraLarge,
        onClick = onClick,
    )
}

/**
 * Navigation bar padding comes before the background, so the gradient stays clear of the system
 * bar inset. The four colour stops are spaced evenly: transparent at the top, 75% alpha at one
 * third, and fully opaque from two thirds down. Anything drawn behind the bar fades into the
 * background colour.
 */
@Composable
fun OnboardingBottomBar(
    modifier: Modifier = Modifier,
    primaryActionEnabled: Boolean = true,
    primaryActionText: String = stringResource(R.string.primary_action),
    secondaryActionText: String = stringResource(R.string.secondary_action),
    onPrimaryAction: () -> Unit,
    onSecondaryAction: (() -> Unit)? = null,
    content: @Composable () -> Unit = {},
) {
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color.Transparent,
                            MaterialTheme.colorScheme.background.copy(alpha = 0.75f),
                            MaterialTheme.colorScheme.background,
                            MaterialTheme.colorScheme.background,
                        )
                    )
                )
                .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The secondary button is shown only when a callback is given. Passing null hides it and
        // leaves the space to the middle slot.
        onSecondaryAction?.let {
            TextButton(
                modifier = Modifier.widthIn(max = 120.dp),
                colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.onSurface),
                onClick = {
                    it()
                    EventTracking.track(TrackEvent.Click, AnalyticsProvider.Mixpanel) {
                        // The caller's callback runs before the event is tracked. The "btn" value
                        // is the same for every use of this bar, whatever secondaryActionText
                        // says.
                        put("btn", "chat_overview")
                    }
                },
            ) {
                Text(
                    text = secondaryActionText,
                    textAlign = TextAlign.Center,
                )
            }
        }

        // Weight 1f lets this slot take all the width left between the buttons. Even with empty
        // content it pushes the primary button to the trailing edge.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
            content()
        }

        // Unlike PrimaryButton, this button uses a 20dp rounded shape and has no width cap.
        Button(
            onClick = onPrimaryAction,
            modifier = Modifier.height(56.dp),
            enabled = primaryActionEnabled,
            shape = RoundedCornerShape(20.dp),
        ) {
            Text(text = primaryActionText)
        }
    }
}

/**
 * The caller owns the checked state. A tap anywhere on the row requests !isChecked, and the
 * checkbox reports its own new value, so both paths ask for the same toggle. Nothing changes on
 * screen until the caller passes a new isChecked.
 */
@Composable
fun CheckableText(
    modifier: Modifier = Modifier,
    text: String,
    showCheckbox: Boolean = true,
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    // A width of 0.dp is Compose's hairline, so an unchecked row still shows a one-pixel outline
    // at half opacity. The clip comes before clickable so the ripple follows the rounded shape.
    Row(
        modifier =
            modifier
                .heightIn(min = 56.dp)
                .border(
                    width = if (isChecked) 2.dp else 0.dp,
                    color = MaterialTheme.colorScheme.onBackground.copy(alpha = if (isChecked) 1f else 0.5f),
                    shape = MaterialTheme.shapes.extraLarge,
                )
                .fillMaxWidth()
                .clip(MaterialTheme.shapes.extraLarge)
                .clickable { onCheckedChange(!isChecked) }
                .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With no checkbox the text fills the row and is centered. With a checkbox it is
        // start-aligned beside it.
        Text(
            text = text,
            fontSize = 16.sp,
            lineHeight = 24.sp,
            color = MaterialTheme.colorScheme.onBackground,
            fontWeight = if (isChecked) FontWeight.Bold else FontWeight.Normal,
            modifier = Modifier.weight(1f).padding(end = 2.dp),
            textAlign = if (showCheckbox) TextAlign.Start else TextAlign.Center,
        )
        if (showCheckbox) {
            Checkbox(
                checked = isChecked,
                onCheckedChange = { onCheckedChange(it) },
                colors =
                    CheckboxDefaults.colors(
                        checkedColor = MaterialTheme.colorScheme.primary,
                        uncheckedColor = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.72f),
                    ),
            )
        }
    }
}
