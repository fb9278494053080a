/*
 * Submits the nickname field: it requests focus on the given requester, hides the soft keyboard
 * when a controller exists, then passes the field's text on as a String.
 */
package ai.lannero.ui.onboarding

import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class NicknameSubmit(
    private val focusRequester: FocusRequester,
    private val keyboard: SoftwareKeyboardController?,
    private val onContinue: (String) -> Unit,
    private val nicknameState: TextFieldState,
) : () -> Unit {
    override operator fun invoke() {
        focusRequester.requestFocus()
        keyboard?.hide()
        // toString takes a copy of the text at submit time.
        onContinue(nicknameState.text.toString())
    }
}
