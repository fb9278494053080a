/*
 * Turns the stored user profile into three StateFlows for the skin mall screen: the card back
 * variant, the active tarot skin and the whole profile. All three read the repository's
 * profileFlow and stay active for 3 seconds after the last collector leaves. Writes go back
 * through the repository, which makes profileFlow emit again and refreshes the mapped states.
 * purchaseSkin first asks the remote service and only then writes locally, while updateCardCover
 * writes to the repository directly.
 */
package ai.lannero.ui.skin.mall

import ai.lannero.datastore.UserProfileRepository
import ai.lannero.datastore.model.UserProfile
import ai.lannero.model.TarotSkinIdentify
import ai.lannero.model.ThemeVariant
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import net.fenbevo.donut.payment.SkinUseRequest
import tech.cylato.api.SkinType
import tech.cylato.api.UserProfileService

class SkinMallViewModel(
    private val userProfileDatasource: UserProfileRepository,
    private val userRequester: UserProfileService
): ViewModel() {
    /**
     * A null cardCoverOrdinal maps through index 0, and Light is the value until the first profile
     * is emitted.
     */
    val lightSkin = userProfileDatasource.profileFlow
        .map { profile -> ThemeVariant.fromIndex(profile.cardCoverOrdinal ?: 0) }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(3_000L),
            initialValue = ThemeVariant.Light
        )

    var classicSkin = userProfileDatasource.profileFlow
        .map { profile ->
            when (profile.usingSkinType){
                SkinType.RiderWaite -> TarotSkinIdentify.Classic
                SkinType.Cat -> TarotSkinIdentify.Cat
                SkinType.Love -> TarotSkinIdentify.Love
                SkinType.Puppet -> TarotSkinIdentify.Puppet
            }
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(3_000L),
            initialValue = TarotSkinIdentify.Classic
        )
        private set

    fun purchaseSkin(skinProduct: SkinUseRequest) {
        viewModelScope.launch{
            // The local SkinType is worked out before the network call, so it is ready to store as
            // soon as the response succeeds.
            val card = when (skinProduct) {
                SkinUseRequest.DEFAULT -> SkinType.RiderWaite
                SkinUseRequest.CARD_SKIN_CAT -> SkinType.Cat
                SkinUseRequest.CARD_SKIN_LOVE -> SkinType.Love
                SkinUseRequest.CARD_SKIN_PUPPET -> SkinType.Puppet
            }
            // The server gets skinProduct.skinId(), not the mapped SkinType.
            val response = userRequester.setTarotCard(skinProduct.skinId())
            // The local skin is only switched once the server accepted the request
            if(!response.isSuccess) return@launch
            userProfileDatasource.updateSkinType(card)
        }
    }

    /** The stored profile, for the card back chooser; blank until it is read. */
    val profile = userProfileDatasource.profileFlow
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(3_000L), UserProfile.empty())

    /** Keeps the chosen card back in the stored profile, which the card screens read. */
    fun updateCardCover(cover: ThemeVariant) {
        // sortIndex is stored as the card cover ordinal, which lightSkin turns back into a variant
        // through ThemeVariant.fromIndex.
        viewModelScope.launch { userProfileDatasource.updateCardCover(cover.sortIndex) }
    }
}
