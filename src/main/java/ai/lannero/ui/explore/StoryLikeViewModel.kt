/*
 * Keeps optimistic like state for one story and streams its explore content. The shown count is
 * the last server count plus a pending delta, so a tap shows at once; toggleLike later takes the
 * server count or reverts the flag. uiState pairs the story's session with its role and maps both
 * into Success, starting from Loading.
 */
package ai.lannero.ui.explore

import ai.lannero.data.TarotRoleRepository
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import net.fenbevo.donut.common.track.TrackProperties
import tech.cylato.api.AuthRepository
import tech.cylato.api.reading.model.TarotRole

class StoryLikeViewModel(
    private val requester: AuthRepository,
    tarotRoleRepository: TarotRoleRepository,
    val story: StoryInfo,
) : ViewModel() {

    // 点赞的话先即时反馈
    // 1、需要记录一个 hasLiked、已触发的数量
    // 按点击情况、点赞的话、increase 1 (需要暂定点击)，取消点赞的话、decrease 1
    // 2、这一次的网络请求完成之前，禁用这个按钮
    // 3、网络请求完成之后，以响应为准，应用更改
    private var likes by mutableIntStateOf(story.likes)

    private var pendingLikeDelta by mutableIntStateOf(0) // 还没发出的点赞 or 取消点赞的数量

    /**
     * Recomputed whenever either state changes; for example, 10 likes with a delta of 1 shows 11
     * until the response arrives.
     */
    val displayedLikes by derivedStateOf {
        likes + pendingLikeDelta
    }

    var isHasLiked by mutableStateOf(story.hasLiked)
        private set

    /**
     * flatMapLatest drops the previous role observation whenever a new distinct session arrives,
     * and the flow stays active for 3 seconds after the last collector leaves.
     */
    val uiState: StateFlow<ExploreState> = requester.observeSession(story.sid)
        .filterNotNull()
        .distinctUntilChanged()
        .flatMapLatest { resp -> tarotRoleRepository.observeRole(resp.tarotRole).filterNotNull()
                // 先给出默认角色，等真实角色到达后再替换
                .onStart { emit(TarotRole.defaultRole()) }
                .map { role ->
                    Pair(role, resp)
                }
        }
        .map { (role, response) ->
            ExploreState.Success(
              role,
              response.content.map { StoryContent.fromContent(it) }
            )
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(3000), ExploreState.Loading)

    fun toggleLike() {
        // A nonzero delta means a request is in flight, so taps are ignored until it completes.
        if (pendingLikeDelta != 0) return
        viewModelScope.launch {
            val hasLiked = isHasLiked
            isHasLiked = !hasLiked
            pendingLikeDelta = if (!hasLiked) 1 else -1
            EventTracking.instance.track(TrackEvent.CustomEvent(if (!hasLiked) "story_like" else "story_like_cancel"), block =  TrackTimeLambda::addTimestamp)
            val data = if (!hasLiked)
                requester.signIn(story.sid)
            else requester.signOut(story.sid)
            // On success the server count replaces the local one; on null the flag flips back and
            // the count keeps its old value.
            if (data != null) {
                likes = data.likes
            } else {
                isHasLiked = !isHasLiked
            }
            // Cleared in both cases, which re-enables toggling and removes the optimistic offset.
            pendingLikeDelta = 0
        }
    }

    private object TrackTimeLambda {
        fun addTimestamp(event: TrackProperties) {
            // Seconds since the epoch, from integer division of milliseconds.
            event.put("time", System.currentTimeMillis() / 1000L)
        }
    }


}
