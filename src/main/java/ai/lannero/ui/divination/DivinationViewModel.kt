/*
 * Declares an empty view model that takes a tarot role repository and keeps no state.
 */
package ai.lannero.ui.divination

import ai.lannero.data.TarotRoleRepository
import androidx.lifecycle.ViewModel

class DivinationViewModel(
    tarotRoleRepository: TarotRoleRepository,
) : ViewModel() {
}
