/*
 * Records each menuItem call as an OverflowMenu entry, keeping call order and duplicates, so the
 * list can be read afterwards.
 */
package ai.lannero.ui.components

import androidx.compose.runtime.Composable

class MenuItemCollector : MenuItemHost {
    val items = mutableListOf<OverflowMenu>()

    override fun menuItem(
        enabled: Boolean,
        icon: @Composable () -> Unit,
        text: @Composable () -> Unit,
        onClick: () -> Unit
    ) {
        items.add(OverflowMenu(enabled, icon, text, onClick))
    }
}
