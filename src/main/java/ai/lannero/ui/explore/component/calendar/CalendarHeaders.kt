/*
 * Draws the calendar header strip: a weekly day picker that can be swapped for a large date
 * heading, with a toggle button on the right. CalendarHeader owns the only expand state,
 * remembered locally, and passes it down to ExpandToggleButton. The toggle flips that state and
 * reports the new value to the caller. Date taps from the weekly view go straight out through
 * onDateSelected. ExpandedHeader only formats and shows the date it is given.
 */
package ai.lannero.ui.explore.component.calendar

import datetime.CalendarDate
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.fenbevo.donut.common.ui.Fonts
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.fillBgContainer
import net.fenbevo.donut.common.ui.theme.lineSeparatorSecondary
import net.fenbevo.donut.common.utils.formatMonthDayAbbreviation
import tech.cylato.api.dailycard.model.DailyCard
import java.time.format.TextStyle
import java.util.Locale

@Composable
fun CalendarHeader(
    modifier: Modifier = Modifier,
    dailyCards: List<DailyCard>,
    selectedDate: CalendarDate,
    onDateSelected: (CalendarDate) -> Unit,
    onExpandChanged: (Boolean) -> Unit,
) {
    // Starts collapsed and is held only by remember, so it returns to false whenever this header
    // leaves composition and comes back.
    var isExpanded by remember { mutableStateOf(false) }
    // Split the calendar into full weeks; a trailing partial week is dropped.
    val weeklyCards = remember(dailyCards) {
        buildMonthCalendar(selectedDate, dailyCards).windowed(7, 7)
    }

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Takes the remaining width after the divider and toggle, and fades between the two modes
        // when isExpanded flips.
        Crossfade(
            targetState = isExpanded,
            modifier = Modifier.weight(1f),
        ) { expanded ->
            if (expanded) {
                // An inner crossfade keyed on the date, so picking a new day while expanded fades
                // the old heading out instead of swapping the text at once.
                Crossfade(
                    targetState = selectedDate
                ) { date ->
                    ExpandedHeader(date = date)
                }
            } else {
                CalendarWeeklyView(
                    modifier = Modifier.fillMaxWidth(),
                    weeklyCards = weeklyCards,
                    selectedDate = selectedDate,
                    onDateSelected = onDateSelected,
                )
            }
        }

        VerticalDivider(
            modifier = Modifier
                .height(48.dp)
                .width(Dp.Hairline),
            color = ColorTokens.lineSeparatorSecondary
        )

        // The toggle is shown in both modes, so the user can always switch back.
        ExpandToggleButton(
            isExpanded = isExpanded,
            onClick = {
                isExpanded = !isExpanded
                onExpandChanged(isExpanded)
            }
        )
    }
}

/**
 * The tap target keeps a minimum width of 44dp.
 */
@Composable
fun ExpandToggleButton(
    isExpanded: Boolean,
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .defaultMinSize(minWidth = 44.dp)
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AnimatedContent(
            targetState = isExpanded,
            modifier = Modifier.padding(horizontal = 2.dp),
            transitionSpec = {
                fadeIn(tween(220, delayMillis = 90)) togetherWith
                fadeOut(tween(90))
            },
            contentAlignment = Alignment.Center,
        ) { expanded ->
            Text(text = if (expanded) "Week" else "Month")
        }

        // The arrow turns to 180 degrees while expanded, so it points up, and back to 0 when
        // collapsed.
        val rotation by animateFloatAsState(
            targetValue = if (isExpanded) 180f else 0f
        )

        // Padding is applied before the size, so the inner box is 24dp tall and 36dp wide (24 ×
        // 1.5). With padding it is 52dp by 32dp, and the background and border fill only the inner
        // 36 by 24 area.
        Box(
            modifier = Modifier
                .padding(horizontal = 8.dp, vertical = 4.dp)
                .height(24.dp)
                .aspectRatio(1.5f)
                .background(ColorTokens.fillBgContainer, MaterialTheme.shapes.medium)
                .border(Dp.Hairline, ColorTokens.lineSeparatorSecondary, MaterialTheme.shapes.medium),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = Icons.Default.KeyboardArrowDown,
                contentDescription = null,
                modifier = Modifier.rotate(rotation),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

@Composable
private fun ExpandedHeader(
    date: CalendarDate,
    modifier: Modifier = Modifier
) {
    // Formatting needs the Android context, read from the current composition.
    val formattedHeaderDate = date.formatMonthDayAbbreviation(LocalContext.current)
    // The short weekday name comes from the JVM default locale, not from the context used on the
    // line above.
    val dayOfWeek = date.dayOfWeek.getDisplayName(
        TextStyle.SHORT,
        Locale.getDefault(),
    )
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The large heading uses a fixed 40sp size with a matching line height, and text colour at
        // 0.88 alpha.
        Text(
            text = formattedHeaderDate, style = LocalTextStyle.current.copy(
                fontFamily = Fonts.getDefaultFamily(),
                fontSize = 40.sp,
                fontWeight = FontWeight(496),
                lineHeight = 47.25.sp,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.88f)
            )
        )
        Column {
            // The day of month is shown again, in a small column beside the heading, above the
            // weekday.
            Text(
                text = "${date.dayOfMonth}",
                style = LocalTextStyle.current.copy(
                    fontFamily = Fonts.getDefaultFamily(),
                    fontSize = 15.sp,
                    fontWeight = FontWeight(496),
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.88f)
                )
            )
            // The weekday uses the inherited font family and a lower 0.48 alpha, so it reads as
            // secondary to the day number.
            Text(
                text = dayOfWeek,
                style = LocalTextStyle.current.copy(
                    fontSize = 12.sp,
                    fontWeight = FontWeight(400),
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.48f)
                )
            )
        }
    }
}
