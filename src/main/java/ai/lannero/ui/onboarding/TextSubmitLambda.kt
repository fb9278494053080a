/*
 * Submit handler for a text step: it drops focus, hides the keyboard, then sends the field's
 * current text onward.
 */
package ai.lannero.ui.onboarding

internal class TextSubmitLambda(
    private val focusRequester: androidx.compose.ui.focus.FocusRequester,
    private val keyboard: androidx.compose.ui.platform.SoftwareKeyboardController?,
    private val onContinue: (String) -> Unit,
    private val textState: androidx.compose.foundation.text.input.TextFieldState,
) : () -> Unit {
    override fun invoke() {
        focusRequester.freeFocus()
        keyboard?.hide()
        // The text is copied to a String at submit time, so later edits to textState do not affect
        // the submitted value.
        onContinue(textState.text.toString())
    }
}
