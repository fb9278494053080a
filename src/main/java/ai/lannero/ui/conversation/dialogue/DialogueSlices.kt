/*
 * Small composables that end a dialogue message or a reading. One is a read-aloud control chosen
 * by ReadState, one a row to confirm or rewrite the question, and one a closing block to continue
 * chatting or share. Every action arrives as a lambda and every label comes from a string
 * resource, so these slices keep no state of their own.
 */
package ai.lannero.ui.conversation.dialogue

import ai.lannero.ui.conversation.R
import ai.lannero.ui.feedback.ReadState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

internal object AppIcons {
    /**
     * The AutoMirrored icon flips in right-to-left layouts.
     */
    fun readAloud(): ImageVector = Icons.AutoMirrored.Filled.VolumeUp
    fun stop(): ImageVector = Icons.Filled.Stop
}

/** The read-aloud button of a message for its [readState]. */
@Composable
internal fun ReadStateContent(readState: ReadState, onReadAloud: () -> Unit, onStop: () -> Unit) {
    // Keyed on both callbacks, so a new MessageActionStateContent is built only when a callback
    // instance changes. A change of readState reuses the same object and only calls it again.
    val content = remember(onReadAloud, onStop) { MessageActionStateContent(onReadAloud, onStop) }
    content(readState)
}

/** Asks the user to confirm the question as worded, or to write it again. */
@Composable
fun ConfirmQuestionSlice(onConfirm: () -> Unit, onDiscard: () -> Unit) {
    // spacedBy with Alignment.End packs both buttons at the right, 12 dp apart, with discard first
    // and confirm last.
    Row(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.End),
    ) {
        OutlinedButton(onClick = onDiscard) { Text(stringResource(R.string.conv_rewrite_question)) }
        Button(onClick = onConfirm) { Text(stringResource(R.string.conv_confirm_question)) }
    }
}

/**
 * Ends a reading: continue chatting about it, or share it. Once the cards have expired only a note
 * is shown.
 */
@Composable
fun ContinuationChatSlice(isChatClosed: Boolean, onContinueChat: () -> Unit, onShare: (() -> Unit)?) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // A closed chat swaps the continue button for a dimmed note at 60% alpha; the share button
        // does not depend on this.
        if (isChatClosed) {
            Text(
                stringResource(R.string.conv_chat_closed),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
            )
        } else {
            Button(onClick = onContinueChat) { Text(stringResource(R.string.conv_continue_chat)) }
        }
        // When onShare is null there is no share button; otherwise it appears under either branch
        // above.
        if (onShare != null) {
            OutlinedButton(onClick = onShare) { Text(stringResource(R.string.conv_share_reading)) }
        }
    }
}
