/*
 * Pairs a subscription type, returned as the wallet, with quota usage.
 */
package quota;

import net.fenbevo.donut.payment.SubscriptionType;

import tech.cylato.api.credits.QuotaUsage;

public interface CreditsInfo
{
    SubscriptionType getWallet();

    QuotaUsage getQuotaUsage();
}
