/*
 * Shows the mall's skins as a vertical lazy list and turns each row tap into a callback that
 * carries only the skin's identifier.
 */
package ai.lannero.ui.skin.mall

import ai.lannero.model.TarotSkinIdentify
import ai.lannero.ui.skin.components.SkinProductionItem
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import skins.SkinItem

@Composable
internal fun SkinMallTabContent(
    modifier: Modifier = Modifier,
    skins: List<SkinItem>,
    onItemClick: (TarotSkinIdentify) -> Unit,
) {
    // Only visible rows are composed. The 20dp spacing falls between rows, and the 12dp padding
    // sits above the first row and below the last.
    LazyColumn(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(20.dp),
        contentPadding = PaddingValues(vertical = 12.dp),
    ) {
        // Each row's click lambda captures skin.identify, so the caller gets the identifier and
        // not the whole SkinItem.
        items(skins) { skin ->
            SkinProductionItem(
                skin = skin,
                onClick = { onItemClick(skin.identify) }
            )
        }
    }
}
