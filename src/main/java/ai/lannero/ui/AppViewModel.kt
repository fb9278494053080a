package ai.lannero.ui

import ai.lannero.datastore.UserProfileRepository
import ai.lannero.model.TarotSkinIdentify
import ai.lannero.model.ThemeVariant
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import skin.SkinAndCover

/** The user's card skin and card cover, as the screens provide them through LocalSkinAndCover. */
class AppViewModel(profiles: UserProfileRepository) : ViewModel() {
    val skinAndCover: StateFlow<SkinAndCover> = profiles.profileFlow
        .map { profile ->
            // SkinType and TarotSkinIdentify list the same decks in the same order.
            SkinAndCover(
                skin = TarotSkinIdentify.entries[profile.usingSkinType.ordinal],
                cardCover = ThemeVariant.fromIndex(profile.cardCoverOrdinal ?: 0),
            )
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, SkinAndCover())
}
