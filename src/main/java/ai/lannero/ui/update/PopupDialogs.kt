/*
 * Shows an update prompt while the popup view model reports an available update, and tells that
 * view model once that the popups were shown. ShowPopupDialogs gets PopupViewModel through Koin,
 * reads its state and passes an UpdateAvailableState with the view model's dismiss into
 * UpdateDialog. UpdateDialog builds a Material 3 dialog with a title, a markdown body and two
 * buttons. The data's isForced flag decides whether the back key can close the dialog and which
 * fallback message appears.
 */
package ai.lannero.ui.update

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.dialogue.QuinMarkdownStyle
import ai.lannero.ui.update.PopupViewModel.PopupState.UpdateAvailableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.halilibo.richtext.commonmark.Markdown
import net.fenbevo.donut.common.exts.openUrl
import net.fenbevo.donut.common.ui.Fonts
import org.koin.androidx.compose.koinViewModel

@Composable
fun ShowPopupDialogs() {
    val viewModel = koinViewModel<PopupViewModel>()

    val state = viewModel.state
    // Any other state shows no dialog here, though setShown below still runs.
    if (state is UpdateAvailableState) {
        UpdateDialog(
            state,
            onDismiss = viewModel::dismiss,
        )
    }

    // Keyed on Unit, so setShown runs once when this composable enters composition, not again on
    // the recompositions that follow a state change.
    LaunchedEffect(Unit) {
        viewModel.setShown()
    }
}

/**
 * Stateless apart from the context: it draws from the given data and reports closing only through
 * onDismiss, whose empty default makes closing do nothing.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UpdateDialog(
    data: UpdateAvailableState,
    onDismiss: () -> Unit = {},
) {
    val context = LocalContext.current

    // Back press dismisses only a non-forced update, and a tap outside never dismisses. Leaving
    // the dialog thus goes through the back key or the dismiss button.
    BasicAlertDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = !data.isForced,
            dismissOnClickOutside = false,
        ),
    ) {
        Surface(
            shape = MaterialTheme.shapes.medium,
        ) {
            Column(
                modifier = Modifier
                    .padding(horizontal = 24.dp)
                    .padding(top = 24.dp, bottom = 8.dp),
            ) {
                // Spaces the title and the markdown body 16dp apart, separately from the button
                // row.
                Column(
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    Text(
                        text = stringResource(ConversationResourceIds.updateDialogTitle),
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = Fonts.defaultFamily,
                        lineHeight = 38.19.sp,
                    )
                    QuinMarkdownStyle(
                        defaultFontSize = 14.sp,
                        defaultLineHeight = 14.sp,
                        paragraphSpacing = 6.sp,
                    ) {
                        // A non-empty changelog wins, and a null or empty one falls back. With
                        // changelog "" and isForced true, forcedUpdateMessage is shown. With null
                        // and isForced false, updateMessage is shown.
                        Markdown(
                            content = data.changelog?.takeIf { it.isNotEmpty() }
                                ?: if (data.isForced) {
                                    stringResource(ConversationResourceIds.forcedUpdateMessage)
                                } else {
                                    stringResource(ConversationResourceIds.updateMessage)
                                },
                        )
                    }
                }
                // Aligned to the end of the column so the buttons sit at the trailing edge under
                // the body.
                Row(
                    modifier = Modifier
                        .align(Alignment.End)
                        .padding(top = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    TextButton(
                        onClick = { onDismiss() },
                    ) {
                        Text(text = stringResource(ConversationResourceIds.dismissButtonLabel))
                    }
                    // Opens downloadUrl through the openUrl extension and does not call onDismiss,
                    // so the dialog stays up.
                    TextButton(
                        onClick = {
                            context.openUrl(data.downloadUrl)
                        },
                    ) {
                        Text(text = stringResource(ConversationResourceIds.downloadButtonLabel))
                    }
                }
            }
        }
    }
}
