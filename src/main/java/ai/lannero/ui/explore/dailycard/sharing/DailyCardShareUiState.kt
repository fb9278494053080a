/*
 * Screen state for sharing a daily card, loading until replaced.
 */
package ai.lannero.ui.explore.dailycard.sharing

import ai.lannero.ui.explore.model.DailyCardBasicInfo

data class DailyCardShareUiState(
    val basicInfo: DailyCardBasicInfo,
    val isLoading: Boolean = true,
)
