/*
 * Builds the share screen state from a summary flow requested with the card's date and its
 * explanation, or an empty string when that is null. The given card info serves as the fallback.
 */
package ai.lannero.ui.explore.dailycard.sharing

import ai.lannero.ui.explore.model.DailyCardBasicInfo
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import tech.cylato.api.dailycard.DailyCardRepository

class DailyCardShareViewModel(
    basicInfo: DailyCardBasicInfo,
    dailyCardRequester: DailyCardRepository,
) : ViewModel() {

    /**
     * Collection starts eagerly in viewModelScope. Before the first emission, the state is the
     * loading one holding the unchanged info.
     */
    val state: StateFlow<DailyCardShareUiState> = dailyCardRequester.dailyCardSummary(
        basicInfo.date,
        basicInfo.explain ?: ""
    ).map {
        // A null summary keeps the original description, and every emission ends loading.
        DailyCardShareUiState(
            basicInfo = it?.let { basicInfo.copy(cardDescription = it) } ?: basicInfo,
            isLoading = false
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = DailyCardShareUiState(basicInfo = basicInfo)
    )
}
