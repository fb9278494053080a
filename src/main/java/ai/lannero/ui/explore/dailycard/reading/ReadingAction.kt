package ai.lannero.ui.explore.dailycard.reading

import I8.q_2
import ai.lannero.ui.explore.model.DailyCardBasicInfo
import tag.Tag

/**
 * Events sent up through onAction. Handlers cast to the one case they expect.
 */
sealed interface ReadingAction {
    data object PopBack : ReadingAction

    data class OnTagClick(val tag: Tag) : ReadingAction

    data class Share(val basicInfo: DailyCardBasicInfo) : ReadingAction

    data class OpenFutureCard(val date: q_2) : ReadingAction

    data class OnDateChanged(val date: q_2) : ReadingAction
}
