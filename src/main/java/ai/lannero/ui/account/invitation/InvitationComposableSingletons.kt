/*
 * Holds two stored composable lambdas: one shows the invitation title text and serves as the code
 * field's placeholder, the other renders the code screen with a no-op navigation callback.
 */
package ai.lannero.ui.account.invitation

import ai.lannero.ui.conversation.ConversationResourceIds
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object InvitationComposableSingletons {
    val titleLambda: @Composable (() -> Unit) = {
        Text(
            text = stringResource(
                ConversationResourceIds.invitationTitle
            )
        )
    }

    val codeScreenLambda: @Composable (() -> Unit) = {
        InvitationCodeScreen(navigateToConversation = {})
    }
}
