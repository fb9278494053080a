/*
 * Loads a shareable summary for one divination and exposes it as Compose state, along with a theme
 * image chosen by mood. loadSummary first queries the DAO on the disk dispatcher. A stored row is
 * converted and published. Otherwise the repository's reading flow is stored per emission, and
 * each emitted content is published. getThemeImageResId reads the published content, so it returns
 * the fallback image until a summary arrives.
 */
package ai.lannero.ui.share

import ai.lannero.ui.BaseViewModel
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import divination.DivinationSummaryDao
import summary.toShareSummaryContent
import summary.toSummaryEntity
import androidx.lifecycle.viewModelScope
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import net.fenbevo.donut.common.utils.DiskDispatch
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.common.utils.ToastUtils
import tech.cylato.api.Mood
import tech.cylato.api.ReadingRepository
import tech.cylato.api.ShareSummaryContent

class ShareSummaryViewModel(
    val divination: SharedDivination,
    private val aigcRequester: ReadingRepository,
    private val divinationShareDao: DivinationSummaryDao,
) : BaseViewModel(), Logging {
    /**
     * Held in Compose mutable state so composables that read content recompose when setContent
     * replaces it.
     */
    private val _contentP = mutableStateOf<ShareSummaryContent?>(null)
    val content: ShareSummaryContent? get() = _contentP.value
    private fun setContent(value: ShareSummaryContent?) {
        _contentP.value = value
    }

    private val _loadingP = mutableStateOf(false)

    private fun setLoading(value: Boolean) {
        _loadingP.value = value
    }

    fun getThemeImageResId(): Int {
        // Picks at random from the mood's list on every call, so two calls can return different
        // images. A null content, a null theme or a mood with no entry falls back to
        // tensionImage1.
        return content?.theme?.let { themeImageIds[it]?.random() }
            ?: ConversationResources.tensionImage1
    }

    fun loadSummary() {
        viewModelScope.launch {
            // Reuse a summary already stored for this divination; otherwise request one, store it and publish it.
            val existed = DiskDispatch.runOnDisk {
                divinationShareDao.getSummaryByDivinationId(divination.divinationId)
            }
            if (existed != null) {
                setLoading(true)
                setContent(existed.toShareSummaryContent())
            } else {
                // flowOn(DiskDispatch.dispatcher) runs observeReading and the insert off the main
                // thread. catch comes after it, so a failed request or insert is logged, shown as
                // a toast and ends the flow with nothing published. Exceptions thrown inside
                // collect are not handled by it.
                aigcRequester.observeReading(divination.content)
                    .onEach {
                        // Each emission is stored under divinationId before it is published, so a
                        // later loadSummary call finds it and skips the request.
                        divinationShareDao.insertSummary(it.toSummaryEntity(divination.divinationId))
                    }
                    .flowOn(DiskDispatch.dispatcher)
                    .catch { e ->
                        logger.error("Failed to get sharing summary", e)
                        ToastUtils.showLongToast(ConversationResourceIds.shareSummaryError)
                    }
                    .flowOn(Dispatchers.Main)
                    .collect {
                        setLoading(true)
                        setContent(it)
                    }
            }
        }
    }

    companion object {
        /**
         * Moods without an entry here get the fallback image in getThemeImageResId.
         */
        private val themeImageIds = mapOf(
            Mood.CALM to listOf(ConversationResources.calmImage1, ConversationResources.calmImage2),
            Mood.JOY to listOf(
                ConversationResources.joyImage1,
                ConversationResources.joyImage2,
                ConversationResources.joyImage3
            ),
            Mood.WORRY to listOf(
                ConversationResources.worryImage1,
                ConversationResources.worryImage2,
                ConversationResources.worryImage3
            ),
            Mood.TENSION to listOf(
                ConversationResources.tensionImage1,
                ConversationResources.tensionImage2
            ),
        )
    }
}
