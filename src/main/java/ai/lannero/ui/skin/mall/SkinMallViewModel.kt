package ai.lannero.ui.skin.mall

import ai.lannero.datastore.UserProfileRepository
import ai.lannero.model.TarotSkinIdentify
import ai.lannero.model.ThemeVariant
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import net.fenbevo.donut.payment.SkinUseRequest
import proto.TarotCard
import tech.cylato.api.UserProfileService

class SkinMallViewModel(
    private val userProfileDatasource: UserProfileRepository,
    private val userRequester: UserProfileService
): ViewModel() {
    /**
     * A profile with no card cover falls back to index 0, and Light is shown until the first
     * profile arrives. WhileSubscribed(3_000L) keeps the upstream collected for three seconds
     * after the last subscriber leaves.
     */
    val lightSkin = userProfileDatasource.getProfileFlow()
        .map { profile -> ThemeVariant.fromIndex(profile.cardCover ?: 0) }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(3_000L),
            initialValue = ThemeVariant.Light
        )

    /**
     * Classic is shown until the first profile is read.
     */
    var classicSkin = userProfileDatasource.getProfileFlow()
        .map { profile ->
            when (profile.tarotCard){
                TarotCard.RiderWaite -> TarotSkinIdentify.Classic
                TarotCard.Cat -> TarotSkinIdentify.Cat
                TarotCard.Love -> TarotSkinIdentify.Love
                TarotCard.Puppet -> TarotSkinIdentify.Puppet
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
            // This when has no else branch, so a new SkinUseRequest value fails to compile here
            // instead of falling back to a default card.
            val card = when (skinProduct) {
                SkinUseRequest.DEFAULT -> TarotCard.RiderWaite
                SkinUseRequest.CARD_SKIN_CAT -> TarotCard.Cat
                SkinUseRequest.CARD_SKIN_LOVE -> TarotCard.Love
                SkinUseRequest.CARD_SKIN_PUPPET -> TarotCard.Puppet
            }
            val response = userRequester.fetchProfileById(skinProduct.skinId())
            // The local skin is only switched once the server accepted the request
            if(!response.isSuccess) return@launch
            userProfileDatasource.updateSkinType(card)
        }
    }
}
