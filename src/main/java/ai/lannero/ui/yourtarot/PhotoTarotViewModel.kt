/*
 * Holds the card-choice state and drives choosing a card and opening its detail. buildTarotState
 * keeps only tarots that have an output image key. selectCard maps the shown position back to the
 * full list, reports it to the service on the disk dispatcher, and then sets chosenIndex and
 * showDetail. consumeDetail turns that flag into one navigation route.
 */
package ai.lannero.ui.yourtarot

import ai.lannero.ui.BaseViewModel
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.utils.DiskDispatch
import tech.cylato.api.generatecard.CardGenerationService
import tech.cylato.api.generatecard.model.GeneratedPhotoTarot

class PhotoTarotViewModel(private val requester: CardGenerationService) : BaseViewModel() {

    var tarotState by mutableStateOf<ChooseState?>(null)
    var showDetail by mutableStateOf(false)
        private set

    fun selectCard(taskId: String, index: Int) {
        // Options skip tarots without a key, so with keys at 0 and 2, shown index 1 maps to
        // original index 2. An index out of range is passed on unchanged.
        val originalIndex = tarotState?.taskInfo?.generatedPhotoTarots?.withIndex()
            ?.filter { it.value.outputImageKey != null }?.getOrNull(index)?.index ?: index
        viewModelScope.launch {
            val success = DiskDispatch.runOnDisk {
                requester.requestCardBatch(taskId, originalIndex)
            }
            if (success) {
                // If the state was cleared while the request ran, nothing is updated.
                val state = tarotState ?: return@launch
                tarotState = state.copy(taskInfo = state.taskInfo!!.copy(chosenIndex = originalIndex))
                showDetail = true
            }
        }
    }

    fun consumeDetail(): PhotoTarotNavigationRoute.PhotoTarotDetail? {
        if (showDetail) {
            // The flag is cleared first, so each selection yields the route only once and later
            // calls return null.
            showDetail = false
            val taskInfo = tarotState?.taskInfo
            return taskInfo?.let {
                PhotoTarotNavigationRoute.PhotoTarotDetail(
                    taskId = taskInfo.taskId,
                    imageKey = taskInfo.chosenOutputImageKey,
                    tarotCardName = taskInfo.chosenTitle,
                    tarotCardDesc = taskInfo.chosenDescription,
                )
            }
        }
        return null
    }

    fun buildTarotState(taskInfo: PhotoTarotTaskInfo?): ChooseState? {
        val newState = taskInfo?.let { info ->
            ChooseState(
                options = info.generatedPhotoTarots.filter { it.outputImageKey != null }.mapIndexed { index, tarot ->
                    CardOption(index, tarot.title, PhotoTarotImage(info.taskId, tarot.outputImageKey!!))
                },
                taskInfo = info,
            ).takeIf { it.options.isNotEmpty() }
        }
        tarotState = newState
        return tarotState
    }
}
