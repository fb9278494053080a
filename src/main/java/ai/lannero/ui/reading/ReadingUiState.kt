/*
 * Snapshot of what the reading screen shows: visible tarot roles and recent divination history.
 */
package ai.lannero.ui.reading

import ai.lannero.ui.history.DivinationHistory
import tech.cylato.api.reading.model.TarotRole

data class ReadingUiState(
    val roles: List<TarotRole>,
    val history: List<DivinationHistory>,
)
