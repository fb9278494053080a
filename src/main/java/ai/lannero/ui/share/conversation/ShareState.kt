package ai.lannero.ui.share.conversation

import divination.DivinationShareData
import profile.UserProfile2

/**
 * Success needs both the profile and the explained divination.
 */
sealed interface ShareState {
    data object Loading : ShareState
    data class Success(
        val userProfileInfo: UserProfile2,
        val data: DivinationShareData,
    ) : ShareState
}
