/*
 * Maps the payment package's subscription length and tier onto the paywall's own tab and tier
 * types, and maps each tab to its string resource. Each mapping is an exhaustive when expression,
 * so a new source value stops compilation until it is mapped.
 */
package ai.lannero.ui.paywall.compose

import ai.lannero.R
import net.fenbevo.donut.payment.SubscriptionDuration
import net.fenbevo.donut.payment.SubscriptionLevel

/** The paywall's tabs, in the order shown: reading packs (Flex), then subscriptions by length. */
enum class PayDuration { Flex, Week, Month, Quarter, Year }

/**
 * Never returns Flex, since reading packs have no subscription length.
 */
fun SubscriptionDuration.toPayDuration(): PayDuration {
    return when (this) {
        SubscriptionDuration.Week -> PayDuration.Week
        SubscriptionDuration.Month -> PayDuration.Month
        SubscriptionDuration.Quarter -> PayDuration.Quarter
        SubscriptionDuration.Year -> PayDuration.Year
    }
}

/**
 * The Max tier shows as Supreme.
 */
fun SubscriptionLevel.toPayLevel(): PlanTier {
    return when (this) {
        SubscriptionLevel.Basic -> PlanTier.Basic
        SubscriptionLevel.Pro -> PlanTier.Pro
        SubscriptionLevel.Max -> PlanTier.Supreme
    }
}

/** The tab's name, also the price's period. */
fun PayDuration.stringId(): Int = when (this) {
    PayDuration.Flex -> R.string.pay_duration_flex
    PayDuration.Week -> R.string.pay_duration_week
    PayDuration.Month -> R.string.pay_duration_month
    PayDuration.Quarter -> R.string.pay_duration_quarter
    PayDuration.Year -> R.string.pay_duration_year
}
