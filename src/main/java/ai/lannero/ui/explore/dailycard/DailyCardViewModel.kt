/*
 * Exposes, for one fixed date, a flow telling whether the repository lists a card on that date,
 * plus a held selected card and a separate nullable date flow. hasCardFlow queries the single-day
 * range and keeps sharing for three seconds after the last subscriber leaves.
 */
package ai.lannero.ui.explore.dailycard

import datetime.CalendarDate
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import tech.cylato.api.dailycard.DailyCardState.DailyCardInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import tech.cylato.api.dailycard.DailyCardRepository

class DailyCardViewModel(
    private val date: CalendarDate,
    dailyCardRequester: DailyCardRepository,
) : ViewModel() {
    // Whether a card for this date is among the requested daily cards; null until the first result arrives.
    val hasCardFlow = dailyCardRequester.listDailyCards(date, date).map { dailyCards ->
        dailyCards.any { it.date == date.toString() }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(3000), null)

    var selectedCard: DailyCardInfo? = null

    private val dateState = MutableStateFlow<CalendarDate?>(null)
    val dateFlow = dateState.asStateFlow()

    /**
     * Only dateState and its read-only dateFlow change; hasCardFlow stays tied to the constructor
     * date.
     */
    fun setDate(date: CalendarDate?) {
        dateState.value = date
    }
}
