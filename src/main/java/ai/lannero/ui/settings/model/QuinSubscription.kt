/*
 * Serializable record pairing a subscription level with its expiry time, which is encoded through
 * LocalDateTimeSerializer.
 */
package ai.lannero.ui.settings.model

import ai.lannero.util.LocalDateTimeSerializer
import kotlinx.serialization.Serializable
import java.time.LocalDateTime

@Serializable
data class QuinSubscription(
    val level: SubscriptionLevel,
    @Serializable(with = LocalDateTimeSerializer::class)
    val expiredTime: LocalDateTime,
)
