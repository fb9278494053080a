/*
 * Skin screen data: owned skin types and the display items built from them.
 */
package ai.lannero.ui.skin

import skins.SkinItem
import tech.cylato.api.SkinType

data class SkinUiState(
    val purchasedSkins: List<SkinType> = emptyList(),
    val skins: List<SkinItem> = emptyList(),
)
