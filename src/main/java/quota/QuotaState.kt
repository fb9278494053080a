/*
 * A read-only set of quota figures: credits left and used, expiry and activity, and daily, weekly
 * and monthly usage and limits.
 */
package quota

interface QuotaState
{
    val isExpired: Boolean

    val creditsLeft: Int

    val creditsUsed: Int

    val isActive: Boolean

    val dailyLimit: Int

    val dailyUsed: Int

    val monthlyLimit: Int

    val monthlyUsed: Int

    val weeklyUsed: Int
}
