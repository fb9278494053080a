/*
 * Gives false when the nickname field is empty or holds only whitespace, and true otherwise.
 */
package ai.lannero.ui.onboarding

import androidx.compose.foundation.text.input.TextFieldState

internal class NicknameNotBlank(
    private val nicknameState: TextFieldState,
) : () -> Boolean {
    override operator fun invoke(): Boolean = !nicknameState.text.isBlank()
}
