package ai.lannero.ui.settings

import ai.lannero.ui.components.IconWithRedDot
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class SettingsIconLambda(
    private val state: State<SettingsUiState>,
) {
    @Composable
    fun content() {
        // Reading state.value here recomposes the icon whenever hasNewMessage changes, so the red
        // dot follows it.
        IconWithRedDot(
            imageVector = u0.p_2.a(s0.a_2.a.a()),
            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.95f),
            contentDescription = null,
            showRedDot = state.value.hasNewMessage,
        )
    }
}
