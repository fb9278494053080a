/*
 * Builds an action area from the items that the builder lambda adds to a fresh MenuItemCollector
 * on each composition. No items draws nothing. One item becomes a plain icon button. Two or more
 * sit behind a MoreVert button that opens a fixed-width dropdown.
 */
package ai.lannero.ui.components

import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun OverflowMenu(builder: @Composable MenuItemCollector.() -> Unit) {
    // A new collector is made on every recomposition, so items from earlier passes never pile up.
    val collector = MenuItemCollector()
    collector.builder()
    // Declared before the early returns, so this remember call runs on every composition whatever
    // the item count.
    val dropdownMenuExpanded = remember { mutableStateOf(false) }
    if (collector.items.isEmpty()) return
    // A single item is shown directly as an icon button instead of a menu
    if (collector.items.size == 1) {
        // The lone item's text is never shown; only its icon, click handler and enabled flag are
        // used.
        val items = collector.items[0]
        IconButton(
            onClick = items.onClick,
            enabled = items.isEnabled,
            content = { items.icon() })
        return
    }

    IconButton(
        onClick = { dropdownMenuExpanded.value = true },
        content = { Icon(Icons.Default.MoreVert, contentDescription = "MoreVert") })
    DropdownMenu(
        expanded = dropdownMenuExpanded.value,
        onDismissRequest = { dropdownMenuExpanded.value = false },
        modifier = Modifier.width(228.dp),
        containerColor = MaterialTheme.colorScheme.surface
    ) {
        // Each entry collapses the menu before running its own onClick, and shows its icon on the
        // trailing side.
        collector.items.forEach { items ->
            DropdownMenuItem(
                text = { items.text() },
                onClick = { dropdownMenuExpanded.value = false; items.onClick() },
                leadingIcon = null,
                trailingIcon = { items.icon() },
                enabled = items.isEnabled,
                colors = MenuDefaults.itemColors(trailingIconColor = MaterialTheme.colorScheme.onSurface),
                contentPadding = MenuDefaults.DropdownMenuItemContentPadding,
                interactionSource = null
            )
        }
    }
}
