/*
 * Shows a full-screen editor for the profile bio, with a title, a description, a fixed-height text
 * field and a confirm button. The public entry point passes the view model's update call to a
 * private content composable. That composable keeps the draft text in local state and reaches the
 * view model only when the user confirms non-blank text. The top bar's back action calls popBack
 * directly, so leaving that way discards the draft.
 */
package ai.lannero.ui.settings.profile

import ai.lannero.ui.components.QuinTextButton
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.navigation.BackAppBarWithBackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.common.ui.theme.DonutTypography

@Composable
fun AccountProfileBiosEditor(viewModel: ProfileViewModel, originBios: String?, popBack: () -> Unit) {
    // The confirmed text goes to updateBios together with popBack, so leaving the screen after a
    // save is left to the view model rather than done here.
    EditorContent(originBios, { viewModel.updateBios(it, popBack) }, popBack)
}

@Composable
private fun EditorContent(originBios: String? = null, onUpdated: (String) -> Unit, popBack: () -> Unit) {
    // The draft is seeded once from originBios, and null shows as an empty field. Because remember
    // has no key, a later change to originBios does not reset text the user is already editing.
    var textFieldState by remember { mutableStateOf(TextFieldValue(originBios ?: "")) }
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            BackAppBarWithBackHandler(
                title = AccountProfileBiosEditorSingletons.bioEditorPlaceholder,
                onBack = popBack
            )
        },
        content = { padding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .windowInsetsPadding(WindowInsets(left = 16.dp, right = 16.dp, bottom = 24.dp)),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Text(stringResource(ConversationResourceIds.bioEditorTitle), style = DonutTypography.displayLarge)
                Text(stringResource(ConversationResourceIds.bioEditorDescription), style = DonutTypography.titleSmall)
                TextField(
                    value = textFieldState,
                    onValueChange = { textFieldState = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(144.dp),
                    placeholder = AccountProfileBiosEditorSingletons.bioEditorText,
                    shape = RoundedCornerShape(24.dp),
                )
                // The weighted spacer takes all leftover height in the column, which pushes the
                // confirm button down to the bottom inset.
                Spacer(modifier = Modifier.weight(1F))
                // The click handler is rebuilt only when onUpdated changes, and it reads
                // textFieldState at click time, so it sees the latest draft. Blank input such as "
                // " makes the click do nothing, while "Hi " is passed on as it is, without
                // trimming.
                QuinTextButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp),
                    text = stringResource(ConversationResourceIds.bioEditorConfirm),
                    onClick = remember(onUpdated) { { if (!textFieldState.text.isBlank()) onUpdated(textFieldState.text) } }
                )
            }
        }
    )
}
