/*
 * Shows the phone-binding step: a title, a phone number input and a dialog for numbers that are
 * already bound. BindPhoneRoute gets BindPhoneViewModel from Koin, reads its state and loading
 * flag, and passes them with callbacks to the private stateless BindPhoneScreen. Submitting the
 * input calls bindPhone, whose callback navigates to code entry with the number it supplies. From
 * the dialog, the user either signs in directly with the typed number or cancels, which empties
 * the field and calls clearPhoneInput.
 */
package ai.lannero.ui.account.bind

import ai.lannero.ui.account.component.PhoneNumberInput
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.navigation.BackAppBarWithBackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.clearText
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.common.ui.theme.DonutTypography
import org.koin.androidx.compose.koinViewModel

/**
 * Stateless body; the TextFieldState is hoisted so the input and the dialog callbacks edit and
 * read one shared field.
 */
@Composable
private fun BindPhoneScreen(
    phoneHasBound: Boolean = false,
    isLoading: Boolean = false,
    phoneTextFiled: TextFieldState = rememberTextFieldState(),
    onReBindPhone: () -> Unit,
    onSignInDirectly: (phoneNumber: String) -> Unit,
    onCheckPhone: () -> Unit,
    popBackStack: () -> Unit,
) {
    Scaffold(
        modifier = Modifier.fillMaxWidth().imePadding(),
        topBar = {
            BackAppBarWithBackHandler(
                title = {},
                onBack = popBackStack
            )
        },
        content = { innerPadding ->
            Column(
                modifier = Modifier.fillMaxWidth()
                    .padding(innerPadding)
                    .padding(horizontal = 32.dp).padding(bottom = 32.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(Modifier.height(40.dp))
                Text(
                    text = stringResource(ConversationResourceIds.bindPhoneTitle),
                    style = DonutTypography.headlineRegular,
                )
                Spacer(Modifier.height(81.dp))
                val locale = stringResource(ConversationResourceIds.phoneInputHint)
                PhoneNumberInput(
                    phoneNumberState = phoneTextFiled, hint = locale, isLoading = isLoading
                ) {
                    // No number is passed here because the field belongs to the view model's
                    // state, so bindPhone can read it there.
                    onCheckPhone()
                }
            }
            PhoneBoundDialog(
                isAvailable = phoneHasBound, onSignInDirectly = {
                    onSignInDirectly(phoneTextFiled.text.toString())
                }, onCancel = {
                    phoneTextFiled.clearText()
                    onReBindPhone()
                })
        }
    )
}


@Composable
fun BindPhoneRoute(
    navigationToEnterCode: (phoneNumber: String) -> Unit,
    onSignInDirectly: (phoneNumber: String) -> Unit,
    popBackStack: () -> Unit,
) {
    val bindPhoneViewModel = koinViewModel<BindPhoneViewModel>()
    val uiState = bindPhoneViewModel.state

    // Direct sign-in clears the view model's sent flag before leaving the screen.
    BindPhoneScreen(
        phoneHasBound = uiState.showHasBoundPhoneDialog,
        isLoading = bindPhoneViewModel.loading,
        phoneTextFiled = uiState.phoneNumber,
        onReBindPhone = bindPhoneViewModel::clearPhoneInput,
        onSignInDirectly = { phoneNumber ->
            bindPhoneViewModel.clearSentFlag()
            onSignInDirectly(phoneNumber)
        },
        onCheckPhone = {
            bindPhoneViewModel.bindPhone {
                // it is the phone number string that bindPhone passes to its callback.
                navigationToEnterCode(it)
            }
        },
        popBackStack = popBackStack
    )
}
