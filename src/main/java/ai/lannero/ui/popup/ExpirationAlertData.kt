/*
 * Carries what the expiration alert shows: whole days left and subscription level.
 */
package ai.lannero.ui.popup

import net.fenbevo.donut.payment.SubscriptionLevel

data class ExpirationAlertData(
    val leftDays: Int,
    val level: SubscriptionLevel,
)
