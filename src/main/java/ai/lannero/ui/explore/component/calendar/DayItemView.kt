/*
 * Renders one selectable day cell of a weekly calendar strip in Compose, showing a short weekday
 * label, the day-of-month number and a dot below it. WeeklyDateItemView builds the clickable,
 * rounded container and passes the selection flag to DayItemView. DayItemView picks the number's
 * color through getCalendarTextColor and the dot's color through DotColor, then draws the dot with
 * Dot. Being selected takes priority over every other color rule.
 */
package ai.lannero.ui.explore.component.calendar

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import datetime.CalendarDate
import calendar.CalendarDay
import net.fenbevo.donut.common.exts.isLightTheme
import net.fenbevo.donut.common.utils.DateFactory
import java.util.Locale

@Composable
fun WeeklyDateItemView(
    modifier: Modifier = Modifier,
    calendarDay: CalendarDay,
    isSelected: Boolean = false,
    onClick: () -> Unit,
) {
    // A selected cell sits on the purple fill, so its weekday uses onPrimary; otherwise the
    // weekday is dimmed to 48% onSurface.
    val textColor =
        if (isSelected) MaterialTheme.colorScheme.onPrimary
        else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.48f)

    // The weekday name follows the device's default locale, for example "Mon" in English.
    val dayOfWeek = calendarDay.date.dayOfWeek.getDisplayName(
        java.time.format.TextStyle.SHORT,
        Locale.getDefault()
    )

    // Clip comes before clickable and background, so the ripple and the selected fill both stay
    // inside the 6dp rounded corners. Padding comes last, so it insets the content rather than the
    // highlight.
    Column(
        modifier =
            modifier
                .clip(androidx.compose.foundation.shape.RoundedCornerShape(6.dp))
                .clickable(onClick = onClick)
                .then(
                    if (isSelected) Modifier.background(
                        Color(0xFF746CF7),
                    )
                    else Modifier
                )
                .padding(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The explicit color argument overrides the dimmed color set in the header style.
        Text(
            text = dayOfWeek,
            color = textColor,
            style = getCalendarHeaderLabelTextStyle()
        )

        DayItemView(calendarDay, isSelected)
    }
}

@Composable
private fun ColumnScope.DayItemView(calendarDay: CalendarDay, isSelected: Boolean){
    val textColor = getCalendarTextColor(isSelected, calendarDay.date)

    val dotColor = DotColor(calendarDay, isSelected)

    val day =
        calendarDay.date.dayOfMonth.toString()

    Text(
        text = day,
        style =
        LocalTextStyle.current.copy(
            color = textColor,
            fontSize = 15.sp,
            fontWeight = FontWeight(510),
            textAlign = TextAlign.Center,
            lineHeight = 24.sp
        ),
    )

    // The radius is in canvas pixels, not dp, so the circle's size changes with screen density
    // while the 16dp box does not.
    Dot(dotColor, 10f, Modifier.size(16.dp))
}

@Composable
private fun DotColor(calendarDay: CalendarDay, isSelected: Boolean): Color {
    // Opacity is used only in the selected branch. The dot is full white when the day has a daily
    // card and 48% white otherwise.
    val opacity = if (calendarDay.dailyCard != null) 1f else 0.48f
    return when {
        isSelected -> Color.White.copy(opacity)
        calendarDay.dailyCard != null -> Color(0xFF746CF7)
        // An unselected day without a card gets a faint dot whose tint depends on the theme.
        isLightTheme() -> Color(0x1C1C1F29)
        else -> Color(0x1CFFFFFF)
    }
}

@Composable
fun Dot(color: Color, radius: Float, modifier: Modifier = Modifier) {
    Canvas(modifier = modifier) {
        // Centering on the canvas midpoint keeps the circle centered in whatever size the modifier
        // gives.
        drawCircle(
            color = color,
            radius = radius,
            center = Offset(size.width / 2, size.height / 2)
        )
    }
}

@Composable
fun getCalendarHeaderLabelTextStyle(): TextStyle {
    val defaultStyle = LocalTextStyle.current

    return defaultStyle.copy(
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.48f),
        fontSize = 10.sp,
        fontWeight = FontWeight(400),
        textAlign = TextAlign.Center
    )
}

@Composable
fun getCalendarTextColor(
    isSelected: Boolean,
    calendarDate: CalendarDate,
    today: CalendarDate = DateFactory.now(),
): Color {
    // Branch order matters: if today is also the selected day, it gets onPrimary, not primary. The
    // default today is read from DateFactory.now() on each call unless the caller passes a date.
    return when {
        isSelected -> MaterialTheme.colorScheme.onPrimary
        calendarDate == today -> MaterialTheme.colorScheme.primary
        else -> MaterialTheme.colorScheme.onSurface.copy(alpha = 0.48f)
    }
}
