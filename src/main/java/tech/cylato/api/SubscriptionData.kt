/*
 * Describes a subscription; every field is nullable, so any may be absent from the data.
 */
package tech.cylato.api

import androidx.annotation.Keep

@Keep
data class SubscriptionData(
    val subscriptionType: String?,
    @Deprecated("Deprecated field")
    val nextBillingAt: String?,
    val paymentType: String?,
    val expiredAt: String?,
    val renewAt: String?,
    val plan: String?,
    val period: Period?
)
