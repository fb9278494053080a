package quota

import tech.cylato.api.credits.QuotaUsage

interface QuotaSession
{
    fun start()

    /**
     * Suspending call: it returns the usage the server reports, or null when it can't be had.
     */
    suspend fun fetch(): QuotaUsage?

    fun isReady(): Boolean

    fun clear()
}
