/*
 * Shows a full-screen gender picker for the account profile and saves each choice as soon as it is
 * tapped. The public composable wraps the private content and turns a selection into a
 * ProfileViewModel.updateGender call. The content keeps the highlighted value in local Compose
 * state, keyed to the incoming gender. The back button in the top bar calls popBack without saving
 * anything.
 */
package ai.lannero.ui.settings.profile

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.navigation.BackAppBarWithBackHandler
import ai.lannero.ui.onboarding.CheckableText
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.common.ui.theme.DonutTypography
import tech.cylato.api.Gender

@Composable
fun AccountProfileGenderEditor(
    originGender: Gender,
    popBack: () -> Unit,
    viewModel: ProfileViewModel
) {
    // popBack goes both to the back bar and into updateGender, so whether the screen closes after
    // a save is decided by updateGender.
    EditorContent(
        gender = originGender,
        onUpdated = {
            viewModel.updateGender(it, popBack)
        },
        popBack = popBack
    )
}

@Composable
private fun EditorContent(
    gender: Gender,
    onUpdated: (Gender) -> Unit,
    popBack: () -> Unit
) {
    // Keying remember on gender resets the highlight whenever a different originGender arrives.
    // Otherwise the local choice survives recomposition.
    var selectedGender by remember(gender) { mutableStateOf(gender) }

    Scaffold(
        modifier = Modifier
            .fillMaxSize(),
        topBar = {
            BackAppBarWithBackHandler(
                title = {},
                onBack = popBack,
            )
        },
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .padding(PaddingValues(start = 16.dp, end = 16.dp, bottom = 24.dp)),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(ConversationResourceIds.conversation_gender),
                    style = DonutTypography.displayLarge,
                )

                // The weighted spacer takes up the free height, pushing the options to the bottom
                // of the column below the title.
                Spacer(Modifier.weight(1f))

                // Builds one row per Gender entry, in declaration order, and shows the row equal
                // to selectedGender as checked.
                Gender.entries.forEach { item ->
                    val selected = selectedGender == item
                    // Tapping any row, including the one already checked, updates the local state
                    // and calls onUpdated, so every tap sends an update.
                    CheckableText(
                        text = stringResource(item.stringId),
                        showCheckbox = false,
                        isChecked = selected,
                        onCheckedChange = {
                            selectedGender = item
                            onUpdated(item)
                        }
                    )
                }
            }
        }
    )
}
