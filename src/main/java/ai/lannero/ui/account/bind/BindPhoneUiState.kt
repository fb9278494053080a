/*
 * Holds the bind-phone screen's shared phone field and already-bound dialog flag.
 */
package ai.lannero.ui.account.bind

import androidx.compose.foundation.text.input.TextFieldState

data class BindPhoneUiState(
    val phoneNumber: TextFieldState = TextFieldState(),
    val showHasBoundPhoneDialog: Boolean = false,
)
