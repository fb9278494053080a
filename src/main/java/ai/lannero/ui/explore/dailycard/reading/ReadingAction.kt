/*
 * Closed set of events a reading page sends through onAction; the date-carrying ones target a
 * specific day, and Share and OnTagClick carry their payload.
 */
package ai.lannero.ui.explore.dailycard.reading

import kotlinx.datetime.LocalDate
import ai.lannero.ui.explore.model.DailyCardBasicInfo

sealed interface ReadingAction {
    data object PopBack : ReadingAction

    data class OnTagClick(val tag: CardTag) : ReadingAction

    data class Share(val basicInfo: DailyCardBasicInfo) : ReadingAction

    data class OpenFutureCard(val date: LocalDate) : ReadingAction

    data class OnDateChanged(val date: LocalDate) : ReadingAction
}
