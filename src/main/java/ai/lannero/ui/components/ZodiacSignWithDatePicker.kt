/*
 * Shows the zodiac sign for a picked date as an image with its description above a Material3 date
 * picker. The sign is derived state: it reads the picker's selected millis, falls back to
 * defaultDate when nothing is selected, and maps the result through zodiacSignOf. The picker state
 * is hoisted as a parameter, so a caller can preset or observe the selection while this composable
 * renders the result.
 */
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
import kotlinx.datetime.toLocalDateTime

import net.fenbevo.donut.common.exts.ScaleDrawWithAtLeastWidth
import net.fenbevo.donut.common.utils.DateUtils

/**
 * defaultDate, when not passed, is read from the system clock in the device time zone on each
 * call.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ZodiacSignWithDatePicker(
    modifier: Modifier = Modifier,
    defaultDate: LocalDate = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date,
    datePickerState: DatePickerState = rememberDatePickerState(),
) {
    // Keying remember on defaultDate and datePickerState rebuilds the derived state when either
    // object changes, while derivedStateOf recomputes only when selectedDateMillis changes and
    // notifies readers only when the resulting sign changes.
    val selectedZodiac by remember(defaultDate, datePickerState) {
        derivedStateOf {
            // selectedDateMillis is null until a day is picked, so the first frame shows the sign
            // for defaultDate.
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
        // The image and text are stacked in one 160 dp box, both centered, with the text drawn
        // over the image.
        Box(
            modifier = Modifier
                .size(160.dp),
            contentAlignment = Alignment.Center,
        ) {
            // The 0.7 alpha dims the sign artwork so the description on top stays readable.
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
        ScaleDrawWithAtLeastWidth(360.dp) {
            // Title, headline and mode toggle are turned off so only the calendar grid shows. The
            // selected day gets primary text on a 38% primary container, and the today border is
            // transparent, which leaves today marked only by its 80% primary text.
            DatePicker(
                state = datePickerState,
                modifier = Modifier.border(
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
