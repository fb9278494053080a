/*
 * Implements the user profile service on top of userApi, running each call on the IO dispatcher
 * except setTarotCard. fetchProfile maps the API response into a UserProfile and rethrows errors.
 * Delete and update log a failure and return false. setTarotCard returns its outcome as a Result.
 */
package tech.cylato.api

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ai.lannero.datastore.model.UserProfile
import net.fenbevo.donut.common.utils.Logging

class UserRepositoryImpl(private val userApi: UserApi) : UserProfileService, Logging {

    /**
     * Returns the given skin unchanged, or RiderWaite when it is null. Because the when has no
     * else branch, adding a SkinType entry stops compilation until it is handled here.
     */
    private fun skinTypeToTarotCard(type: SkinType?): SkinType {
        return when (type) {
            SkinType.RiderWaite -> SkinType.RiderWaite
            SkinType.Cat -> SkinType.Cat
            SkinType.Love -> SkinType.Love
            SkinType.Puppet -> SkinType.Puppet
            null -> SkinType.RiderWaite
        }
    }

    override suspend fun fetchProfile(): UserProfile = withContext(Dispatchers.IO) {
        try {
            // A response counts only when both the outer and the inner success flags are true;
            // otherwise the chain yields null and falls back to UserProfile.empty().
            userApi.getProfile()
                .takeIf { it.success && it.data.success }
                ?.let { response ->
                    val info = response.data.userMainInfo
                    // Null text fields become empty strings and missing cards an empty list.
                    // Gender is looked up by its index in Gender.entries, so an out-of-range value
                    // throws and is rethrown below.
                    UserProfile(
                        info.nickname ?: "",
                        info.gender?.let { genderInt -> Gender.entries[genderInt].name } ?: "",
                        info.birthday ?: "",
                        info.selfDescription ?: "",
                        info.customizedCardBack,
                        info.purchasedTarotCards?.map { skinTypeToTarotCard(it) } ?: emptyList(),
                        skinTypeToTarotCard(info.currentTarotCard)
                    )
                } ?: UserProfile.empty()
        } catch (e: Exception) {
            logger.error("get user profile failed", e)
            throw e
        }
    }

    override suspend fun deleteProfile(): Boolean = withContext(Dispatchers.IO) {
        try {
            userApi.deleteProfile().success
        } catch (e: Exception) {
            logger.error("Failed to delete user", e)
            false
        }
    }

    override suspend fun updateUserProfile(
        nickname: String?,
        gender: Gender?,
        birthday: String?,
        selfDesc: String?,
        customizedCardBackIndex: Int?,
        whereDidYouHear: WhereDidYouHear?,
        tarotExperienceLevel: TarotExperienceLevel?,
        tags: Set<Any>?
    ): Boolean {
        // Enums are sent as their ordinals and tags as one comma-joined string, so {a, b} becomes
        // "a,b"; null arguments stay null.
        val request = UserProfileUpdateRequestBody(
            nickname = nickname,
            gender = gender?.ordinal,
            birthday = birthday,
            selfDescription = selfDesc,
            customizedCardBack = customizedCardBackIndex,
            whereDidYouHear = whereDidYouHear?.ordinal,
            tarotExperienceLevel = tarotExperienceLevel?.ordinal,
            tags = tags?.joinToString(",")
        )
        return withContext(Dispatchers.IO) {
            try {
                userApi.updateProfile(request).success
            } catch (e: Exception) {
                logger.error("Failed to update user profile", e)
                false
            }
        }
    }

    /**
     * Any exception becomes a failed Result after it is logged.
     */
    override suspend fun setTarotCard(currentTarotCardId: String?): Result<Unit> =
        runCatching { userApi.setTarotCard(currentTarotCardId) }
            .onFailure {
                logger.error("Failed to update user tarot card skin", it)
            }

}
