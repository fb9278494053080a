/*
 * Holds one menu entry: its enabled flag, composable icon and label, and click action.
 */
package ai.lannero.ui.components

import androidx.compose.runtime.Composable

data class OverflowMenu(
    val isEnabled: Boolean,
    val icon: @Composable () -> Unit,
    val text: @Composable () -> Unit,
    val onClick: () -> Unit
)
