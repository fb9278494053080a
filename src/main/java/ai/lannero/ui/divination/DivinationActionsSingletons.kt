/*
 * Holds the icon and text slots of the divination actions, each a single shared lambda instance.
 */
package ai.lannero.ui.divination

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import net.fenbevo.donut.common.ui.theme.DonutTypography

/**
 * Composable lambdas of the divination actions.
 */
internal object DivinationActionsSingletons {
    /**
     * A null contentDescription leaves the icon out of accessibility services, so the text slot
     * carries the meaning.
     */
    val actionsLambdaOne: @Composable () -> Unit = {
        Icon(
            painter = painterResource(ConversationResources.actionsIcon),
            contentDescription = null
        )
    }

    /**
     * Uses the large button text style, so this lambda suits a button's label slot.
     */
    val actionsLambdaTwo: @Composable () -> Unit = {
        Text(
            text = stringResource(ConversationResourceIds.actionsText),
            style = DonutTypography.buttonLarge
        )
    }
}
