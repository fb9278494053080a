package ai.lannero.ui.draw.navhost

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.R

/**
 * Each title lambda is created once here and shared, so passing it never builds a new lambda on
 * recomposition.
 */
internal object DrawCardNavHostSingletons {
    val lambda1: @Composable () -> Unit =
        { Text(stringResource(ConversationResourceIds.drawCardPageTitle)) }
    val lambda2: @Composable () -> Unit =
        { Text(stringResource(ConversationResourceIds.cardIsSelected)) }
    val lambda3: @Composable () -> Unit =
        { Text(stringResource(ConversationResourceIds.chooseCardTitle)) }
    /** The message of the alert that ends the draw. */
    val exitAlertContent: @Composable () -> Unit =
        { Text(stringResource(R.string.draw_exit_alert_message)) }
    /** The message of the alert that puts the last drawn card back. */
    val drawExitMessage: @Composable () -> Unit =
        { Text(stringResource(R.string.draw_popup_card_message)) }
    /** The message of the alert that leaves the reading while drawing. */
    val divinationExitMessage: @Composable () -> Unit =
        { Text(stringResource(R.string.draw_divination_exit_message)) }
}
