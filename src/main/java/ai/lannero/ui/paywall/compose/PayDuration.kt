package ai.lannero.ui.paywall.compose

/** The paywall's tabs, in the order shown: reading packs (Flex), then subscriptions by length. */
enum class PayDuration { Flex, Week, Month, Quarter, Year }
