/*
 * Keeps the chosen cards in a MutableStateFlow and maps each new list into a TarotCardState on the
 * Default dispatcher. Each state lists every card type, with its place in the selection and its
 * orientation. The button turns on once the number of choices reaches conditionCount. toggleCard
 * adds or removes a choice, and toggleReversed flips the orientation of a card that is already
 * chosen. uiState keeps running for 3 seconds after its last subscriber leaves.
 */
package ai.lannero.ui.draw.photo.deck

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import tech.cylato.api.TarotCardChoice
import tech.cylato.api.TarotCardType

internal class TarotDeckViewModel(defaultSelected: List<TarotCardChoice>, private val conditionCount: Int) : ViewModel() {
    private val choices: MutableStateFlow<List<TarotCardChoice>> = MutableStateFlow(defaultSelected)
    /**
     * The order of entries sets the order of allCards in every emitted state.
     */
    private val allCardTypes = TarotCardType.entries.toMutableList()
    fun getChoices(): List<TarotCardChoice> {
        return choices.value
    }

    /**
     * Until the first list is mapped, subscribers see every card unselected with the button
     * disabled.
     */
    val uiState: StateFlow<TarotCardState> =
        object : Flow<TarotCardState> {
            override suspend fun collect(collector: FlowCollector<TarotCardState>) {
                return choices.collect(object : FlowCollector<List<TarotCardChoice>> {
                    override suspend fun emit(value: List<TarotCardChoice>) {
                        val cardItems = allCardTypes.map {
                            // With choices [A, B], card B gets index 1. A card that is not chosen
                            // gets -1, getOrNull(-1) returns null, and so isReversed is false.
                            val index = value.indexOfFirst { choice -> choice.card == it }
                            val chosen = value.getOrNull(index)
                            val isReversed = chosen?.isReversed ?: false
                            return@map TarotCardItem(it, index, isReversed)
                        }
                        // The button is enabled once enough cards have been chosen
                        return collector.emit(TarotCardState(value.size >= conditionCount, cardItems))
                    }

                })
            }

        }
            .flowOn(Dispatchers.Default)
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(3000),
                TarotCardState(allCards = allCardTypes.map { TarotCardItem(it) })
            )


    /**
     * Does nothing when the card is not chosen, so a card cannot be marked reversed before it is
     * picked.
     */
    fun toggleReversed(cardType: TarotCardType) {
        choices.update {
            if (it.any { choice -> choice.card == cardType }) {
                it.map { choice ->
                    if (choice.card == cardType) {
                        choice.copy(isReversed = !choice.isReversed)
                    } else {
                        choice
                    }
                }
            } else {
                it
            }
        }
    }

    // Removes an already chosen card; otherwise adds it unless the selection is complete
    fun toggleCard(cardType: TarotCardType) {
        choices.update {
            val index = it.indexOfFirst { choice -> choice.card == cardType }
            // With conditionCount 3 and three cards already chosen, a new card is ignored.
            return@update if (index == -1) {
                if (it.size < conditionCount) {
                    it + TarotCardChoice(cardType, false)
                } else {
                    it
                }
            } else {
                // Removing a card shifts later choices down by one, so the indices always follow
                // the order of picking.
                it.filterIndexed { i, _ -> i != index }
            }
        }
    }
}
