package ai.lannero.ui.paywall.compose

import net.fenbevo.donut.payment.SubscriptionDuration
import net.fenbevo.donut.payment.SubscriptionLevel

/** The paywall's tabs, in the order shown: reading packs (Flex), then subscriptions by length. */
enum class PayDuration { Flex, Week, Month, Quarter, Year }

fun SubscriptionDuration.toPayDuration(): PayDuration {
    return when (this) {
        SubscriptionDuration.Week -> PayDuration.Week
        SubscriptionDuration.Month -> PayDuration.Month
        SubscriptionDuration.Quarter -> PayDuration.Quarter
        SubscriptionDuration.Year -> PayDuration.Year
    }
}

fun SubscriptionLevel.toPayLevel(): PlanTier {
    return when (this) {
        SubscriptionLevel.Basic -> PlanTier.Basic
        SubscriptionLevel.Pro -> PlanTier.Pro
        // Max is the one level whose name differs, mapping to Supreme.
        SubscriptionLevel.Max -> PlanTier.Supreme
    }
}
