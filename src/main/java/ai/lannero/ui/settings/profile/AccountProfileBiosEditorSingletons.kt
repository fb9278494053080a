/*
 * Holds the bio editor's composable slot lambdas as object properties, so every caller passes the
 * same lambda instance instead of a new one on each recomposition.
 */
package ai.lannero.ui.settings.profile

import ai.lannero.ui.conversation.ConversationResourceIds
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import net.fenbevo.donut.common.ui.theme.DonutTypography

/**
 * Singleton composable slots.
 */
object AccountProfileBiosEditorSingletons {
    /**
     * Draws nothing, so using it as a placeholder slot leaves that area empty.
     */
    val bioEditorPlaceholder: @Composable () -> Unit = {}

    val bioEditorText: @Composable () -> Unit = {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            // The text is centred across the full width and drawn with the theme's onSurface
            // colour at half opacity.
            Text(
                text = stringResource(ConversationResourceIds.conversationResourceIdLowerD),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
                style = DonutTypography.bodyLarge,
            )
        }
    }
}
