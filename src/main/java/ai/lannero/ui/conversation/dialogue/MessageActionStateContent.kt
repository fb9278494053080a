/*
 * Draws the control for one message's read-aloud state. NONE shows a read-aloud icon button,
 * LOADING shows a progress spinner and READING shows a stop button, while any other state draws
 * nothing. The buttons' clicks go through MessageActionReadAloud and MessageActionStop, which log
 * an analytics event before calling the callback passed in here.
 */
package ai.lannero.ui.conversation.dialogue

import ai.lannero.ui.feedback.ReadState
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class MessageActionStateContent(
    private val onReadAloud: () -> Unit,
    private val onStop: () -> Unit,
) : @Composable (ReadState) -> Unit {
    @Composable
    override fun invoke(state: ReadState) {
        when (state) {
            // remember keyed on the callback keeps one wrapper across recompositions and builds a
            // new one only when onReadAloud changes.
            ReadState.NONE -> IconButton(
                onClick = remember(onReadAloud) { MessageActionReadAloud(onReadAloud) },
            ) {
                Icon(
                    imageVector = AppIcons.readAloud(),
                    contentDescription = null,
                )
            }

            // The 48dp box loses 14dp of padding on each side, leaving a 20dp spinner.
            ReadState.LOADING -> CircularProgressIndicator(
                modifier = Modifier
                    .size(48.dp)
                    .padding(14.dp),
                color = MaterialTheme.colorScheme.primary,
            )

            // Keyed on onStop, so a new stop callback gets a new wrapper instead of the stale one.
            ReadState.READING -> IconButton(
                onClick = remember(onStop) { MessageActionStop(onStop) },
            ) {
                Icon(
                    imageVector = AppIcons.stop(),
                    contentDescription = null,
                )
            }

            else -> {}
        }
    }
}
