package quota;

import net.fenbevo.donut.payment.ProductType2;

import tech.cylato.api.credits.QuotaUsage;

/**
 * Pairs the wallet product type with its current quota usage.
 */
public interface CreditsInfo
{
    ProductType2 getWallet();

    QuotaUsage getQuotaUsage();
}
