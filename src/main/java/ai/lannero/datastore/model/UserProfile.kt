package ai.lannero.datastore.model

import tech.cylato.api.SkinType
import kotlinx.serialization.Serializable

/**
 * Serializable profile record; omitted skin arguments default to an empty purchase list and
 * SkinType.RiderWaite.
 */
@Serializable
data class UserProfile(
    val nickname: String,
    val gender: String,
    val birthday: String,
    val bios: String,
    val cardCoverOrdinal: Int?,
    val purchasedSkins: List<SkinType> = listOf(),
    val usingSkinType: SkinType = SkinType.RiderWaite
) {
    companion object {
        /**
         * Created once with blank strings and a null cover ordinal, so each empty() call returns
         * this same instance.
         */
        private val EMPTY = UserProfile("", "", "", "", null)
        fun empty() = EMPTY
    }
}
