/*
 * Runs the code-entry step of binding a phone number. The route gets a PhoneBindViewModel from
 * Koin, starts its countdown once, and passes its countdown, its isVerified flag (as
 * isInvalidCode) and its loading state to a stateless screen built on CodeInputLayout. Entering a
 * code calls verifyCode with the phone, which hands the resulting User to onSuccess, while resend
 * calls sendCode and reset calls clearVerified.
 */
package ai.lannero.ui.account.bind.code

import ai.lannero.ui.account.component.CodeInputLayout
import ai.lannero.ui.account.component.LoginMethod
import ai.lannero.ui.navigation.BackAppBarWithBackHandler
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.common.ui.component.ProgressIndicatorLayout
import org.koin.androidx.compose.koinViewModel
import tech.cylato.api.User

@Composable
fun BindPhoneVerifyCodeRoute(
    phone: String,
    onSuccess: (User) -> Unit,
    popBackStack: () -> Unit,
) {
    val viewModel = koinViewModel<PhoneBindViewModel>()
    val countdownSeconds = viewModel.countdownSeconds
    val isInvalidCode = viewModel.isVerified
    // Keyed on Unit, so recomposition does not restart the countdown; it starts again only if the
    // route leaves and re-enters composition.
    LaunchedEffect(Unit) {
        viewModel.startCountdown()
    }
    ProgressIndicatorLayout(isLoading = viewModel.isLoading) {
        BindPhoneVerifyCodeScreen(
            phone = phone,
            countdownSeconds = countdownSeconds,
            isInvalidCode = isInvalidCode,
            onResetCode = viewModel::clearVerified,
            onVerifyCode = { code ->
                viewModel.verifyCode(phone, code, onSuccess = onSuccess)
            },
            onResendCode = {
                viewModel.sendCode(phone)
            },
            popBackStack = popBackStack,
        )
    }
}

@Composable
private fun BindPhoneVerifyCodeScreen(
    phone: String = "",
    countdownSeconds: Long,
    isInvalidCode: Boolean = false,
    onResetCode: () -> Unit,
    onVerifyCode: (String) -> Unit,
    onResendCode: () -> Unit,
    popBackStack: () -> Unit,
) {
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            BackAppBarWithBackHandler(title = {}, onBack = popBackStack)
        },
        content = { paddingValues ->
            CodeInputLayout(
                phone,
                LoginMethod.Phone,
                isInvalidCode,
                countdownSeconds,
                onResetCode,
                onResendCode,
                onVerifyCode,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .padding(horizontal = 16.dp)
            )
        }
    )
}
