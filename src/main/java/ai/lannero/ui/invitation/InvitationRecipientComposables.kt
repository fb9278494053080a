/*
 * Provides composable lambdas for the invitation recipient screen: a title from a string resource,
 * an optional label and a preview that renders InvitationInputScreen.
 */
package ai.lannero.ui.invitation

import ai.lannero.ui.conversation.ConversationResourceIds
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object InvitationRecipientComposables {
    val recipientTitle: @Composable () -> Unit = {
        Text(
            text =
                stringResource(
                    ConversationResourceIds.invitationRecipientTitle,
                ),
        )
    }
    /**
     * A null message yields a 16dp Spacer instead of text, so the slot keeps some height; a
     * non-null message is centered and drawn in onSurfaceVariant at 14sp with a 20sp line height.
     */
    val recipientLabel: @Composable (String?) -> Unit = { message ->
        if (message == null) {
            Spacer(modifier = Modifier.height(16.dp))
        } else {
            androidx.compose.material3.Text(
                text = message,
                style = androidx.compose.ui.text.TextStyle(
                    color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 14.sp,
                    lineHeight = 20.sp,
                    textAlign = TextAlign.Center,
                ),
            )
        }
    }
    /**
     * This preview takes no arguments and sets no theme here.
     */
    val recipientPreview: @Composable () -> Unit = { InvitationInputScreen() }
}
