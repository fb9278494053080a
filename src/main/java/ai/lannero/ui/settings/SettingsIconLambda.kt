/*
 * Draws the notifications icon with a red dot shown while the shared settings state reports a new
 * message; reading state.value during composition makes the icon recompose when that flag changes.
 */
package ai.lannero.ui.settings

import ai.lannero.ui.components.IconWithRedDot
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class SettingsIconLambda(
    private val state: State<SettingsUiState>,
) {
    @Composable
    fun content() {
        IconWithRedDot(
            icon = Icons.Filled.Notifications,
            iconTint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.95f),
            contentDescription = null,
            showDot = state.value.hasNewMessage,
        )
    }
}
