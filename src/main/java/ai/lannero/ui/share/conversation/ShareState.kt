/*
 * Holds the share screen's two states: waiting, or a user profile paired with divination share
 * data.
 */
package ai.lannero.ui.share.conversation

import divination.DivinationShareData
import ai.lannero.datastore.model.UserProfile

sealed interface ShareState {
    data object Loading : ShareState
    data class Success(
        val userProfileInfo: UserProfile,
        val data: DivinationShareData,
    ) : ShareState
}
