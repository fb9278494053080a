/*
 * Holds the tarot cards chosen for a photo reading as one state flow, along with a Compose loading
 * flag. analyzeBitmap compresses a photo, sends it Base64-encoded to the repository and merges
 * each streamed detection into the selection. removeCard and toggleReversed edit that same state
 * directly. Toasts are posted on the main dispatcher.
 */
package ai.lannero.ui.draw.photo.pattern

import ai.lannero.ui.conversation.ConversationResourceIds
import android.graphics.Bitmap
import android.util.Base64
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import tarot.CardOrientation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import net.fenbevo.donut.common.utils.BitmapUtil
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.common.utils.ToastUtils
import tech.cylato.api.PatternData
import tech.cylato.api.TarotCardChoice
import tech.cylato.api.TarotCardType
import tech.cylato.api.photo.PhotoRepository

class TarotPhotoViewModel(
    initialSelectedCards: List<TarotCardChoice>,
    patterns: List<PatternData>,
    private val requester: PhotoRepository,
) : ViewModel(), Logging {

    /**
     * The starting selection is cut to the number of patterns, so five cards with three patterns
     * keep only the first three.
     */
    private val selectedCardsState =
        MutableStateFlow(
            PhotoPatternUiState(
                patterns = patterns,
                selectedCards = initialSelectedCards.take(patterns.size),
            ),
        )
    val selectedCards: MutableStateFlow<PhotoPatternUiState> get() = selectedCardsState
    /**
     * Compose state, so composables that read isLoading recompose when it changes.
     */
    private val loading = mutableStateOf(false)
    val isLoading get() = loading.value

    private fun setLoading(value: Boolean) {
        loading.value = value
    }

    private suspend fun showMessage(messageRes: Int) {
        withContext(Dispatchers.Main) {
            ToastUtils.showToast(messageRes)
        }
    }

    fun analyzeBitmap(bitmap: Bitmap?) {
        // A gallery image that could not be decoded is ignored.
        bitmap ?: return
        // Set before the coroutine starts and cleared in invokeOnCompletion, which also runs when
        // the job fails or is cancelled.
        setLoading(true)
        viewModelScope.launch(Dispatchers.Default) {
            val compressedImage = BitmapUtil.compressToSize(bitmap)
            val calContent = Base64.encodeToString(compressedImage, Base64.DEFAULT)
            // Each emission is handled on its own, and an empty one only shows a toast before
            // waiting for the next.
            requester.generateCardStream(calContent).collect { result ->
                if (result.isEmpty()) {
                    showMessage(ConversationResourceIds.noCardsDetectedMessage)
                    return@collect
                }
                // Patterns that don't map to a known card type are skipped
                val detectedCards = result.mapNotNull { pattern ->
                    val cardType = TarotCardType.findByCardKey(pattern.cardType) ?: return@mapNotNull null
                    TarotCardChoice(
                        card = cardType,
                        isReversed = pattern.orientation == CardOrientation.REVERSE,
                    )
                }
                // The toast is shown after update, because the update lambda cannot suspend and
                // may run more than once.
                var alreadySelected = false
                selectedCardsState.update { state ->
                    // Every detected card is already among the selected ones
                    val overlap = state.selectedCards.map { it.card }
                        .containsAll(detectedCards.map { it.card })
                    // If no pattern maps to a known type, the empty detected list counts as
                    // contained, so this branch is taken.
                    if (overlap) {
                        alreadySelected = true
                        state
                    } else {
                        // distinctBy keeps the first entry per card type, so selected [A upright]
                        // plus detected [A reversed, B] becomes [A upright, B].
                        state.copy(selectedCards = (state.selectedCards + detectedCards).distinctBy { it.card })
                    }
                }
                if (alreadySelected) showMessage(ConversationResourceIds.cardsAlreadySelectedMessage)
            }
        }.invokeOnCompletion {
            setLoading(false)
        }
    }

    fun removeCard(card: TarotCardChoice) {
        val state = selectedCardsState.value
        // Equality covers orientation too, so only a choice matching both card and isReversed is
        // removed.
        selectedCardsState.value =
            state.copy(selectedCards = selectedCardsState.value.selectedCards.filterNot { it == card })
    }

    fun toggleReversed(cardType: TarotCardType) {
        selectedCardsState.update { state ->
            if (state.selectedCards.none { it.card == cardType }) {
                // Returning the same state leaves the flow unchanged.
                return@update state
            }
            state.copy(
                selectedCards = state.selectedCards.map { choice ->
                    if (choice.card == cardType) {
                        choice.copy(isReversed = !choice.isReversed)
                    } else {
                        choice
                    }
                },
            )
        }
    }
}
