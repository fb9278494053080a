/*
 * Exposes the conversation screen's title text and screen body as ready-made composable lambdas.
 */
package ai.lannero.ui.conversation

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.compose.rememberNavController

/**
 * Composable lambdas used by the conversation screen.
 */
object ConversationComposables {

    val topBarLambda: @Composable () -> Unit = {
        Text(text = stringResource(R.string.conversation_title))
    }

    /**
     * Each composition remembers its own nav controller for the draw helper, and starting a new
     * conversation does nothing here.
     */
    val navHostLambda  : @Composable () -> Unit = {
        ConversationScreen(
            drawController = rememberStartDrawCardHelper(rememberNavController()),
            onNewConversation = {},
        )
    }

}
