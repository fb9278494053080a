/*
 * Moves focus when a page becomes active or inactive: an active page gets focus, and a page
 * leaving view gives up focus and the keyboard.
 */
package ai.lannero.ui.onboarding

import kotlinx.coroutines.delay

internal class FocusOnActivePageEffect(
    private val isActivePage: Boolean,
    private val focusRequester: androidx.compose.ui.focus.FocusRequester,
    private val keyboard: androidx.compose.ui.platform.SoftwareKeyboardController?,
) {
    suspend operator fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        if (isActivePage) {
            // Focus is requested only after a 150 ms delay.
            delay(150)
            focusRequester.requestFocus()
        } else {
            focusRequester.freeFocus()
            // Hiding is skipped when no keyboard controller is available.
            keyboard?.hide()
        }
    }
}
