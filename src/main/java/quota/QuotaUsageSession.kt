package quota

import ai.lannero.credits.QuotaUsageStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.utils.Preference
import net.fenbevo.donut.common.utils.PreferenceKeys
import serialization.JsonHolder
import tech.cylato.api.ReadingRepository
import tech.cylato.api.aigc.Resource
import tech.cylato.api.credits.QuotaUsage

/**
 * Asks the server for the quota usage, keeps it in [store] (what screens read through CreditsInfo)
 * and in the AccountUsage preference, so the last known usage is there at the next start.
 */
class QuotaUsageSession(
    private val service: ReadingRepository,
    private val store: QuotaUsageStore,
) : QuotaSession {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Refreshes in the background. */
    override fun start() {
        scope.launch { fetch() }
    }

    /** The usage the server reports now; null (and the known usage kept) when the call fails. */
    override suspend fun fetch(): QuotaUsage? {
        val result = service.observeAll()
            .firstOrNull { it !is Resource.Loading && it !is Resource.Progress }
        val response = (result as? Resource.Success)?.data?.takeIf { it.success } ?: return null
        val usage = QuotaUsage.fromResponse(response.data)
        store.setUsage(usage)
        Preference.edit { it[PreferenceKeys.ACCOUNT_USAGE.key] = JsonHolder.json.encodeToString(QuotaUsage.serializer(), usage) }
        return usage
    }

    override fun isReady(): Boolean = store.getQuotaUsage() != null

    /** Forgets the usage, as on sign-out. */
    override fun clear() {
        store.setUsage(null)
        scope.launch { Preference.edit { it[PreferenceKeys.ACCOUNT_USAGE.key] = "" } }
    }
}
