package ai.lannero.account

import ai.lannero.datastore.UserProfileRepository
import network.ApiClient
import net.fenbevo.donut.common.utils.PreferenceKeys
import net.fenbevo.donut.common.utils.set

/** Clears what the device keeps of an account the server no longer knows: session, profile, account preferences. */
class AccountDataClear(private val profiles: UserProfileRepository) {
    suspend fun clear() {
        ApiClient.clearCookies()
        profiles.clear()
        PreferenceKeys.accountDisplayName.set("")
        PreferenceKeys.accountId.set("")
        PreferenceKeys.accountEmail.set("")
    }
}
