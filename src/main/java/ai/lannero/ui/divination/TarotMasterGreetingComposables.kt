/*
 * Provides the greeting button's label and a preview of the greeting screen. GreetingButtonContent
 * reads its text from ConversationResourceIds inside the button's RowScope.
 */
package ai.lannero.ui.divination

import ai.lannero.ui.conversation.ConversationResourceIds
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import tech.cylato.api.reading.model.TarotRole

/**
 * Shared composable lambdas used by [TarotMasterGreetingScreen] and its preview.
 */
object TarotMasterGreetingComposables {
    val GreetingButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(ConversationResourceIds.greetingButtonLabel))
    }

    /**
     * Renders the screen with TarotRole.defaultRole() and empty onBack and onContinue lambdas, so
     * its buttons do nothing here.
     */
    val GreetingRoleContent: @Composable () -> Unit = {
        TarotMasterGreetingScreen(
            role = TarotRole.defaultRole(),
            onBack = {},
            onContinue = {}
        )
    }
}
