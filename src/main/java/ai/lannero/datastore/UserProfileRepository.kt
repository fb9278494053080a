/*
 * Exposes a DataStore of UserProfile. Reads go through profileFlow, which checks gender and clamps
 * cardCoverOrdinal on each emission, and every write goes through updateData with a transform.
 * Each setter copies the current profile with one field changed, so the setters can be called in
 * any order. clear resets the profile to UserProfile.empty(), and replaceProfile overwrites all
 * seven fields. Writes are not normalized, so stored values are only corrected as they are read.
 */
package ai.lannero.datastore

import ai.lannero.datastore.model.UserProfile
import androidx.datastore.core.DataStore
import tech.cylato.api.SkinType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class UserProfileRepository(
    private val userProfileDataStore: DataStore<UserProfile>,
) {
    /**
     * Raw stored values, which this class exposes only through the normalized profileFlow.
     */
    private val profiles = userProfileDataStore.data

    /**
     * Re-emits each stored value; cardCoverOrdinal is clamped to 0..20 on read, so
     * 25 becomes 20, -3 becomes 0, and null stays null.
     */
    val profileFlow: Flow<UserProfile> = flow {
        // Each collector of profileFlow starts its own collection of the DataStore data.
        profiles.collect {
            emit(
                UserProfile(
                    nickname = it.nickname,
                    // Unknown gender values fall back to "UNDISCLOSED"
                    gender = (it.gender?.takeIf { it in listOf("MALE", "FEMALE", "OTHER", "UNDISCLOSED") } ?: "UNDISCLOSED"),
                    birthday = it.birthday,
                    bios = it.bios,
                    cardCoverOrdinal = it.cardCoverOrdinal?.coerceIn(0, 20),
                    usingSkinType = it.usingSkinType,
                    purchasedSkins = it.purchasedSkins,
                )
            )
        }
    }

    suspend fun clear() {
        // Ignores the current value and replaces the whole profile.
        userProfileDataStore.updateData {
            UserProfile.empty()
        }
    }

    suspend fun updateNickname(nickname: String) {
        userProfileDataStore.updateData {
            it.copy(nickname = nickname)
        }
    }

    suspend fun updateBios(bios: String) {
        userProfileDataStore.updateData {
            it.copy(bios = bios)
        }
    }

    suspend fun updateBirthday(birthday: String) {
        userProfileDataStore.updateData {
            it.copy(birthday = birthday)
        }
    }


    suspend fun updateGender(gender: String) {
        userProfileDataStore.updateData {
            it.copy(gender = gender)
        }
    }


    /**
     * The value is stored as given, so 25 stays 25 on disk and is read back as 20.
     */
    suspend fun updateCardCover(cardCoverOrdinal: Int) {
        userProfileDataStore.updateData {
            it.copy(cardCoverOrdinal = cardCoverOrdinal)
        }
    }

    suspend fun updateSkinType(skinType: SkinType) {
        userProfileDataStore.updateData {
            it.copy(usingSkinType = skinType)
        }
    }

    suspend fun replaceProfile(userProfileInfo: UserProfile) {
        userProfileDataStore.updateData {
            // Builds the new value only from userProfileInfo and ignores the stored profile.
            UserProfile(
                nickname = userProfileInfo.nickname,
                gender = userProfileInfo.gender,
                birthday = userProfileInfo.birthday,
                bios = userProfileInfo.bios,
                cardCoverOrdinal = userProfileInfo.cardCoverOrdinal,
                purchasedSkins = userProfileInfo.purchasedSkins,
                usingSkinType = userProfileInfo.usingSkinType,
            )
        }
    }
}
