package ai.lannero.credits

import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.common.utils.Preference
import net.fenbevo.donut.common.utils.PreferenceKeys
import net.fenbevo.donut.payment.SubscriptionType
import quota.CreditsInfo
import serialization.JsonHolder
import tech.cylato.api.credits.QuotaUsage

/**
 * Cached subscription usage state, loaded from DataStore.
 */
class QuotaUsageStore : Logging, CreditsInfo {
    // Updated via setUsage() or refreshUsage() calls
    private val usageState = mutableStateOf<QuotaUsage?>(null)
    private var cachedSubscriptionType: SubscriptionType? = null
    
    override fun getQuotaUsage(): QuotaUsage? {
        return usageState.value
    }
    
    override fun getWallet(): SubscriptionType? {
        // The cached type takes precedence; otherwise it falls back to the current usage's
        // subscription plan, giving null when neither exists.
        return cachedSubscriptionType ?: SubscriptionType.fromPlan(getQuotaUsage()?.subscription?.plan)
    }
    
    fun setUsage(usage: QuotaUsage?) {
        usageState.value = usage
    }
    
    suspend fun refreshUsage() {
        coroutineScope {
            val usagePreference = PreferenceKeys.ACCOUNT_USAGE
            val key = usagePreference.key
            val default = usagePreference.defaultValue
            // Collection suspends this call for as long as the preference flow keeps emitting, and
            // each emission replaces the usage.
            Preference.data
                .map { it[key] ?: default }
                .map { str ->
                    // An empty stored value means there is no usage to parse
                    if (str.isEmpty()) null
                    else JsonHolder.json.decodeFromString(QuotaUsage.serializer(), str)
                }
                .catch { err: Throwable ->
                    logger.error("Failed to parse quota usage", err)
                    // A parse failure clears the usage, and since catch ends the flow, later
                    // stored changes are no longer collected.
                    emit(null)
                }
                .flowOn(Dispatchers.IO)
                .collect { usage ->
                    setUsage(usage)
                }
        }
    }
}
