package ai.lannero.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.number
import kotlinx.datetime.toLocalDateTime

import net.fenbevo.donut.common.exts.wrapAsFrame
import net.fenbevo.donut.common.utils.DateUtils

// Each range runs from a (month, day) start to a (month, day) end, both inclusive.
private val zodiacRanges = listOf(
    ZodiacRange(1 to 20, 2 to 18, ZodiacSign.AQUARIUS),
    ZodiacRange(2 to 19, 3 to 20, ZodiacSign.PISCES),
    ZodiacRange(3 to 21, 4 to 19, ZodiacSign.ARIES),
    ZodiacRange(4 to 20, 5 to 20, ZodiacSign.TAURUS),
    ZodiacRange(5 to 21, 6 to 21, ZodiacSign.GEMINI),
    ZodiacRange(6 to 22, 7 to 22, ZodiacSign.CANCER),
    ZodiacRange(7 to 23, 8 to 22, ZodiacSign.LEO),
    ZodiacRange(8 to 23, 9 to 22, ZodiacSign.VIRGO),
    ZodiacRange(9 to 23, 10 to 23, ZodiacSign.LIBRA),
    ZodiacRange(10 to 24, 11 to 21, ZodiacSign.SCORPIO),
    ZodiacRange(11 to 22, 12 to 21, ZodiacSign.SAGITTARIUS),
    ZodiacRange(12 to 22, 1 to 19, ZodiacSign.CAPRICORN),
)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ZodiacSignWithDatePicker(
    modifier: Modifier = Modifier,
    defaultDate: LocalDate = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date,
    datePickerState: DatePickerState = rememberDatePickerState(),
) {
    // Recomputes only when the picker's selection changes. With no selection, the sign follows
    // defaultDate.
    val selectedZodiac by remember {
        derivedStateOf {
            // The picker reports a day as UTC-midnight millis, so reading it in UTC keeps the
            // chosen calendar day in any local zone.
            zodiacSignOf(
                datePickerState.selectedDateMillis?.let { DateUtils.toUtcCalendarDate(it) } ?: defaultDate
            )
        }
    }

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Box(
            modifier = Modifier
                .size(160.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Drawn first, so the Box stacks the description text over the dimmed image.
            Image(
                painter = painterResource(selectedZodiac.image),
                contentDescription = "",
                modifier = Modifier
                    .alpha(0.7f),
            )
            Text(
                text = stringResource(selectedZodiac.description),
                fontSize = 17.sp,
                lineHeight = 20.sp,
            )
        }
        360.dp.wrapAsFrame {
            DatePicker(
                state = datePickerState,
                modifier = modifier.border(
                    Dp.Hairline,
                    MaterialTheme.colorScheme.outline,
                    MaterialTheme.shapes.medium,
                ),
                title = null,
                headline = null,
                showModeToggle = false,
                colors = DatePickerDefaults.colors(
                    containerColor = MaterialTheme.colorScheme.background,
                    selectedDayContentColor = MaterialTheme.colorScheme.primary,
                    selectedDayContainerColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.38f),
                    todayContentColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.8f),
                    todayDateBorderColor = Color.Transparent,
                ),
            )
        }
    }
}

/**
 * Every range spans exactly two months, so a date matches when it falls in the start month on or
 * after the start day, or in the end month on or before the end day. No ordering comparison is
 * made, which lets Capricorn wrap from December into January. The twelve ranges cover each day
 * once; a gap would make first throw NoSuchElementException.
 */
internal fun zodiacSignOf(date: LocalDate): ZodiacSign {
    val month = date.month.number
    val day = date.dayOfMonth
    // Example: February 18 matches Aquarius through its end bound, and February 19 matches Pisces
    // through its start bound.
    return zodiacRanges.first { range ->
        (month == range.start.first && day >= range.start.second) ||
            (month == range.end.first && day <= range.end.second)
    }.sign
}
