/*
 * Shows the screen where a user enters a verification code sent to an email or phone number.
 * VerifyCodeRoute reads the countdown, the submitting flag, the entered contact text and the
 * chosen login method from AuthViewModel. It passes these into the private EnterVerifyCodeScreen,
 * which places CodeInputLayout inside a Scaffold with a back bar. Reset, verify and resend actions
 * are passed straight through as view-model method references.
 */
package ai.lannero.ui.account.auth

import ai.lannero.ui.account.component.CodeInputLayout
import ai.lannero.ui.account.component.LoginMethod
import ai.lannero.ui.navigation.BackAppBarWithBackHandler
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.common.ui.component.ProgressIndicatorLayout

/**
 * Stateless, so it can be driven by any caller; if no countdown is given it uses 60 seconds.
 */
@Composable
private fun EnterVerifyCodeScreen(
    emailOrPhone: String,
    authOption: LoginMethod,
    countdownSeconds: Long = 60L,
    isInvalidCode: Boolean = false,
    onReset: () -> Unit,
    onVerifyCode: (code: String) -> Unit,
    onResendCode: () -> Unit,
    popBack: () -> Unit,
) {
    // imePadding keeps the code input above the soft keyboard, and the scaffold insets are applied
    // before the 16 dp side margin.
    Scaffold(
        modifier = Modifier.fillMaxSize().imePadding(),
        topBar = {
            BackAppBarWithBackHandler(
                title = {},
                onBack = popBack,
            )
        },
    ) { paddingValues ->
        CodeInputLayout(
            emailOrPhone = emailOrPhone,
            option = authOption,
            isInvalidCode = isInvalidCode,
            countdownSeconds = countdownSeconds,
            onReset = onReset,
            onResendCode = onResendCode,
            onVerifyCode = onVerifyCode,
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .padding(horizontal = 16.dp),
        )
    }
}

/** Stateful route that connects ViewModel to the stateless composable. */
@Composable
fun VerifyCodeRoute(
    viewModel: AuthViewModel,
    popBack: () -> Unit,
) {
    // Both values are read during composition and passed down on each recomposition.
    val counting = viewModel.getCountdown()
    val isLoading = viewModel.getSubmitting()

    // The submitting flag goes to isLoading of the layout that wraps the whole screen.
    ProgressIndicatorLayout(
        modifier = Modifier.fillMaxSize(),
        isLoading = isLoading,
        content = {
            EnterVerifyCodeScreen(
                emailOrPhone = viewModel.getTextFieldState().text.toString(),
                authOption = viewModel.getSelectedOption(),
                countdownSeconds = counting,
                isInvalidCode = viewModel.isLoading(),
                onReset = viewModel::stopLoading,
                onVerifyCode = viewModel::verifyCode,
                onResendCode = viewModel::resendCode,
                popBack = popBack,
            )
        },
    )
}
