/*
 * Exposes the stored user profile to the detail screen as a StateFlow.
 */
package ai.lannero.ui.yourtarot.detail

import ai.lannero.datastore.UserProfileRepository
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn

class PhotoTarotDetailViewModel(
    userProfileDatasource: UserProfileRepository,
) : ViewModel() {
    /**
     * The value stays null until the first profile arrives. Upstream collection continues for 3
     * seconds after the last collector leaves.
     */
    val userProfileState = userProfileDatasource.profileFlow.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(3000),
        initialValue = null,
    )
}
