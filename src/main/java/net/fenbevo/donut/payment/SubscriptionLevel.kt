package net.fenbevo.donut.payment

/** The subscription plans from the lowest up; the order is compared (`level >= Pro`). */
enum class SubscriptionLevel { Basic, Pro, Max }

/** How long one payment of a subscription lasts. */
enum class SubscriptionDuration { Week, Month, Quarter, Year }
