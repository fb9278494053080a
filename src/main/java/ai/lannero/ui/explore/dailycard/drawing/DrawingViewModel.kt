/*
 * Loads the daily card for one date when created and publishes it through uiState, and separately
 * records the date as visited and reads or clears the draw-card tips preference. The init
 * coroutine passes ExploreDates' older-than-one-week flag to the repository, and uiState stays
 * Loading when the fetch returns null or the card has no tarot mapping.
 */
package ai.lannero.ui.explore.dailycard.drawing

import datetime.CalendarDate
import ai.lannero.datastore.localstorage.LocalStorageDataSource
import ai.lannero.ui.explore.ExploreDates
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import net.fenbevo.donut.common.utils.PreferenceKeys
import net.fenbevo.donut.common.utils.getOrDefault
import net.fenbevo.donut.common.utils.set
import tech.cylato.api.dailycard.DailyCardRepository
import tech.cylato.api.toTarotCardChoice

class DrawingViewModel(
    val date: CalendarDate,
    private val dailyCardRequester: DailyCardRepository,
    private val localStorageDataSource: LocalStorageDataSource,
) : ViewModel() {
    private val mutableUiState = MutableStateFlow<DrawingState>(DrawingState.Loading)
    val uiState = mutableUiState.asStateFlow()

    init {
        viewModelScope.launch {
            val isOlderThanOneWeek = ExploreDates.isOlderThanOneWeek(date)
            dailyCardRequester.fetchDailyCard(date, isOlderThanOneWeek)?.let { ui ->
                // Only cards that map to a tarot choice leave the loading state.
                val tarot = ui.toTarotCardChoice()
                if (tarot != null) {
                    mutableUiState.value = DrawingState.Success(fullDailyCard = ui, tarotCard = tarot)
                }
            }
        }
    }

    /**
     * The write runs in viewModelScope, so it is cancelled if the view model is cleared first.
     */
    fun persistDate() {
        viewModelScope.launch {
            localStorageDataSource.addVisitedDate(date.toString())
        }
    }

    /**
     * Reads shouldShowDrawCardTips, falling back to that preference's declared default when
     * nothing is stored.
     */
    fun isDrawn(): Boolean {
        val preference = PreferenceKeys.shouldShowDrawCardTips
        return preference.key.getOrDefault(preference.default)
    }

    /**
     * Only a true argument clears the preference to false; false leaves the stored value
     * untouched.
     */
    fun resetDrawnFlag(drawn: Boolean) {
        if (!drawn) return
        val preference = PreferenceKeys.shouldShowDrawCardTips
        preference.key.set(false)
    }
}
