/*
 * Defines three pairs of composable lambdas, each an icon plus a label, held once as object
 * fields: one pair built from resource ids in the conversation package, one for drawing cards and
 * one for login.
 */
package ai.lannero.ui.navigation

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import net.fenbevo.donut.common.ui.theme.DonutTypography

object MainActionsComposables {
    /**
     * With a null content description, accessibility services treat this icon as decorative.
     */
    internal val `mainActionsLambda$1`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(ConversationResourceIds.mainActionIcon),
            contentDescription = null,
        )
    }

    /**
     * The label is looked up from string resources during composition, so it follows the current
     * locale.
     */
    internal val `mainActionsLambda$2`: @Composable () -> Unit = {
        Text(text = stringResource(ConversationResources.mainActionLabel), style = DonutTypography.buttonLarge)
    }

    /**
     * This icon passes a content description, so screen readers announce it, and its tint reads
     * the theme's primary color.
     */
    internal val `mainActionsLambda$3`: @Composable () -> Unit = {
        Icon(Icons.Default.Add, "Draw", tint = MaterialTheme.colorScheme.primary)
    }

    /**
     * This label is a fixed literal, so it does not change with the locale.
     */
    internal val `mainActionsLambda$4`: @Composable () -> Unit = { Text("Draw 5 cards") }

    internal val `mainActionsLambda$5`: @Composable () -> Unit = {
        Icon(Icons.Default.AccountCircle, null, tint = MaterialTheme.colorScheme.primary)
    }

    internal val `mainActionsLambda$6`: @Composable () -> Unit = { Text("Login") }
}
