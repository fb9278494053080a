package ai.lannero.ui.paywall.compose

/**
 * Shared empty () -> Unit lambda for handlers that need no action.
 */
val NoOpHandler = {
    // No operation
}
