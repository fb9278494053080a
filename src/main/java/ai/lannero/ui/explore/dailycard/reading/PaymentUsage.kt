/*
 * Pairs a remaining count, zero by default, with a payment type resource id that defaults to
 * ConversationResourceIds.defaultPaymentType.
 */
package ai.lannero.ui.explore.dailycard.reading

import ai.lannero.ui.conversation.ConversationResourceIds

data class PaymentUsage(
    val remainCount: Int = 0,
    val paymentTypeRes: Int = ConversationResourceIds.defaultPaymentType,
) {
    override fun toString(): String {
        return "PaymentUsageWarp(remainCount=$remainCount, paymentTypeRes=$paymentTypeRes)"
    }
}
