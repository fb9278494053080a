/*
 * Builds the share screen state by combining the stored user profile with the observed divination
 * for one id. The state stays at Loading until both flows have produced a value.
 */
package ai.lannero.ui.share.conversation

import ai.lannero.datastore.UserProfileRepository
import ai.lannero.ui.conversation.ConversationState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import divination.DivinationDao
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class ShareViewModel(
    divinationId: String,
    dao: DivinationDao,
    userProfileDatasource: UserProfileRepository,
) : ViewModel() {
    val state: StateFlow<ShareState> = combine(
        userProfileDatasource.profileFlow,
        dao.observeDivinationContent(divinationId)
    ) { profile, divination ->
        if (divination.content.state is ConversationState.CardsExplanation) {
            ShareState.Success(
                profile,
                divination
            )
        } else {
            ShareState.Loading
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(3000), ShareState.Loading)
}
