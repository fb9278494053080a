/*
 * Shows the input for the chosen code channel. Phone numbers go to PhoneNumberInput, which handles
 * its own continue action. Any other method gets an email field with a debounced continue button.
 * Both paths call onContinue with the entered text.
 */
package ai.lannero.ui.account.auth

import ai.lannero.R
import ai.lannero.ui.account.component.LoginMethod
import ai.lannero.ui.account.component.PhoneNumberInput
import ai.lannero.ui.components.DebouncedPrimaryButton
import ai.lannero.ui.components.QuinTextField
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.input.TextFieldLineLimits
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/** The field for the chosen way to get a code (phone or email) and its continue button. */
@Composable
fun UserAuthForm(
    option: LoginMethod,
    textFieldState: TextFieldState,
    isLoading: Boolean,
    onContinue: (String) -> Unit,
) {
    // Every LoginMethod other than Phone falls through to the email form.
    if (option == LoginMethod.Phone) {
        // The phone input takes the same state and callback, and it decides by itself when
        // continuing is allowed.
        PhoneNumberInput(
            modifier = Modifier.fillMaxWidth(),
            hint = stringResource(R.string.auth_phone_hint),
            phoneNumberState = textFieldState,
            isLoading = isLoading,
            onContinue = onContinue,
        )
    } else {
        // The column keeps 24dp between the email field and its button.
        Column(verticalArrangement = Arrangement.spacedBy(24.dp)) {
            // The email keyboard only changes the keys shown. No email format is checked here.
            QuinTextField(
                modifier = Modifier.fillMaxWidth(),
                textFieldState = textFieldState,
                hint = stringResource(R.string.auth_email_hint),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                lineLimits = TextFieldLineLimits.SingleLine,
            )
            DebouncedPrimaryButton(
                modifier = Modifier.fillMaxWidth().height(56.dp),
                text = stringResource(R.string.auth_continue),
                enabled = !isLoading && textFieldState.text.isNotBlank(),
                onClick = { onContinue(textFieldState.text.toString()) },
            )
        }
    }
}
