/*
 * Summarises remaining quota from the usage counts, overall or per usage type.
 */
package ai.lannero.ui.settings.model

import kotlinx.serialization.Serializable

@Serializable
data class UserUsage(val subscription: QuinSubscription?, val isAutoRenew:Boolean, val usageCounts: List<UsageCount>) {

    /**
     * Adds total minus used over entries of every type; an empty list gives 0.
     */
    fun remainCount(): Int {
        return usageCounts.fold(0) { acc, it ->
            acc + (it.total - it.used)
        }
    }

    /**
     * Sums used and total separately, e.g. (2,5) and (1,3) give (3,8); no Vip entries give (0,0).
     */
    fun vipCount(): Pair<Int, Int> {
        return usageCounts.filter { it.type == UsageType.Vip }
            .map { it.used to it.total }
            .reduceOrNull { acc, it -> acc.first + it.first to acc.second + it.second } ?:(0 to 0)
    }

    fun addOnCount(): Int {
        return usageCounts.filter { it.type == UsageType.AddOn }
            .fold(0) { acc, it ->
                acc + (it.total - it.used)
            }
    }

    fun freeCount(): Int {
        return usageCounts.filter { it.type == UsageType.Free }
            .fold(0) { acc, it ->
                acc + (it.total - it.used)
            }
    }
}
