/*
 * Keeps two composable lambdas as fields of one object, so every caller gets the same lambda
 * instance rather than a new one.
 */
package ai.lannero.ui.paywall

import ai.lannero.ui.conversation.ConversationResourceIds
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Cached composable-lambda instances used by the subscription congratulation screen.
 */
internal object CongratulationScreenSingletons {
    /**
     * Declared with a RowScope receiver so it fits a button's content slot; shows the localized
     * congratulation label.
     */
    val congratulationButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(ConversationResourceIds.congratulationButton))
    }
    /**
     * Has no receiver and just renders SubscriptionCongratulationContent.
     */
    val congratulationSecondaryContent: @Composable () -> Unit = {
        SubscriptionCongratulationContent()
    }
}
