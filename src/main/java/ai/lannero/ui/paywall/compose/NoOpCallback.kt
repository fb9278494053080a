package ai.lannero.ui.paywall.compose

/**
 * Empty () -> Unit lambda; invoking it has no effect at all.
 */
val NoOpCallback = {
    // No operation
}
