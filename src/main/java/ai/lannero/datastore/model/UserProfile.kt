package ai.lannero.datastore.model

import skin.TransferSkinType
import kotlinx.serialization.Serializable

@Serializable
data class UserProfile(
    val nickname: String,
    val gender: String,
    val birthday: String,
    val bios: String,
    val cardCoverOrdinal: Int?,
    val purchasedSkins: List<TransferSkinType> = listOf(),
    val usingSkinType: TransferSkinType = TransferSkinType.RiderWaite
) {
    companion object {
        /**
         * One shared blank profile: no cover ordinal, no purchased skins, RiderWaite in use.
         */
        private val EMPTY = UserProfile("", "", "", "", null)
        /**
         * Every call returns that same instance.
         */
        fun getEmpty() = EMPTY
    }
}
