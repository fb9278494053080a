/*
 * Holds the settings screen's message flag, unowned skins, banner visit flag and usage.
 */
package ai.lannero.ui.settings

import ai.lannero.ui.settings.model.UserUsage
import skin.SkinProduct

data class SettingsUiState(
    val hasNewMessage: Boolean,
    val noOwnSkins: List<SkinProduct>,
    val hasVisitedSkinBanner: Boolean,
    val userUsage: UserUsage
)
