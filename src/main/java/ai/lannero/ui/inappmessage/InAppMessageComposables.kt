/*
 * Holds one parameterless composable lambda that shows the in-app message text from a string
 * resource with default Text styling.
 */
package ai.lannero.ui.inappmessage

import ai.lannero.ui.conversation.ConversationResourceIds
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object InAppMessageComposables {
    val inAppMessageBody: @Composable () -> Unit = {
        Text(
            text =
                stringResource(
                    ConversationResourceIds.inAppMessageText,
                ),
        )
    }
}
