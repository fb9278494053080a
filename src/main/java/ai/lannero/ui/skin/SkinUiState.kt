package ai.lannero.ui.skin

import profile.TarotCard2
import skins.SkinItem

/**
 * Empty lists are the value shown before the first profile emission.
 */
data class SkinUiState(
    val purchasedSkins: List<TarotCard2> = emptyList(),
    val skins: List<SkinItem> = emptyList(),
)
