package ai.lannero.ui.draw.navhost

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ai.lannero.ui.conversation.ConversationResourceIds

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
}
