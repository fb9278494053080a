package ai.lannero.ui.paywall.components

import ai.lannero.ui.conversation.ConversationResourceIds
import net.fenbevo.donut.payment.SubscriptionLevel
import tech.cylato.api.credits.SubscriptionInfo

/** The string id naming the plan the user pays for; without a known plan, the default label. */
fun getPaymentTypeLabelRes(subscription: SubscriptionInfo?): Int = when (subscription?.subscriptionLevel) {
    SubscriptionLevel.Basic -> ConversationResourceIds.basicPlanName
    SubscriptionLevel.Pro -> ConversationResourceIds.proPlanName
    SubscriptionLevel.Max -> ConversationResourceIds.supremePlanName
    null -> ConversationResourceIds.defaultPaymentType
}
