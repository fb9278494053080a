/*
 * Shows a screen for editing the profile birthday: a date picker that starts on the stored
 * birthday and a button that sends the chosen date back as an ISO instant string. The public entry
 * point connects the view model and back navigation, and the private content builds the scaffold,
 * picker state and layout. Dates move as ISO strings at the edges and as UTC-midnight epoch millis
 * inside the picker.
 */
package ai.lannero.ui.settings.profile

import ai.lannero.ui.components.ZodiacSignWithDatePicker
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.navigation.BackAppBarWithBackHandler
import ai.lannero.ui.onboarding.PrimaryButton
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import net.fenbevo.donut.common.ui.theme.DonutTypography
import net.fenbevo.donut.common.utils.DateFactory

@Composable
fun AccountProfileBirthdayEditor(
    viewModel: ProfileViewModel,
    originBirthday: String?,
    popBack: () -> Unit,
) {
    // popBack is handed to updateBirthday rather than called here, so leaving the screen after a
    // save is up to the view model.
    EditorContent(
        originBirthday = originBirthday,
        onUpdated = { viewModel.updateBirthday(it, popBack) },
        popBack = popBack,
    )
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun EditorContent(
    originBirthday: String?,
    onUpdated: (String) -> Unit,
    popBack: () -> Unit,
) {
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            BackAppBarWithBackHandler(
                title = { Text(stringResource(ConversationResourceIds.birthdayEditorTitle)) },
                onBack = popBack
            )
        }
    ) { pv ->
        val today = DateFactory.now()
        // Falls back to today when the stored birthday is missing or cannot be parsed.
        val initialDate = remember(originBirthday) {
            // runCatching turns a parse failure into null, and a null originBirthday makes let
            // return null too. Either case reaches the today fallback.
            runCatching {
                originBirthday?.let {
                    DateFactory.fromIsoString(it, TimeZone.UTC).atStartOfDayIn(TimeZone.UTC).toEpochMilliseconds()
                }
            }.getOrNull()
                ?: today.atStartOfDayIn(TimeZone.UTC).toEpochMilliseconds()
        }
        val datePickerState = rememberDatePickerState(
            initialSelectedDateMillis = initialDate,
            selectableDates = object : SelectableDates {
                // The picker passes UTC-midnight millis for each day, so any day after today is
                // disabled and future birthdays cannot be picked.
                override fun isSelectableDate(utcTimeMillis: Long): Boolean {
                    val millis = DateFactory.fromEpochMillis(utcTimeMillis)
                    return millis <= today
                }
            }
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(pv)
                .windowInsetsPadding(WindowInsets(left = 16.dp, right = 16.dp, bottom = 0.dp)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(ConversationResourceIds.birthdayEditorPlaceholder),
                style = DonutTypography.heading
            )
            // weight(1f) gives the scrolling picker all the height left over, which keeps the
            // button pinned near the bottom on short screens.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
            ) {
                ZodiacSignWithDatePicker(
                    modifier = Modifier.fillMaxWidth(),
                    datePickerState = datePickerState,
                )
            }
            Spacer(Modifier.height(32.dp))
            // A tap does nothing when no date is selected or when fromEpochMillis yields null.
            PrimaryButton(
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    datePickerState.selectedDateMillis?.let { millis ->
                        DateFactory.fromEpochMillis(millis)?.let {
                            // The day is turned back into its UTC midnight instant, so picking 14
                            // May 2000 sends "2000-05-14T00:00:00Z".
                            val iso = it.atStartOfDayIn(TimeZone.UTC).toString()
                            onUpdated(iso)
                        }
                    }
                }
            )
            Spacer(Modifier.height(24.dp))
        }
    }
}
