/*
 * Declares the single call through which menu items are added; enabled defaults to true.
 */
package ai.lannero.ui.components

import androidx.compose.runtime.Composable

interface MenuItemHost {
    fun menuItem(
        enabled: Boolean = true,
        icon: @Composable () -> Unit,
        text: @Composable () -> Unit,
        onClick: () -> Unit
    )
}
