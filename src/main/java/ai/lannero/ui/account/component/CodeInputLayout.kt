/*
 * Shows the step of a login flow where the user types a one-time code sent to their email or
 * phone: a title, the masked-free address line, a code entry row and a resend link. The caller
 * owns all state: whether the last code was rejected and how many seconds remain before resending
 * is allowed come in as parameters. Events go back out only through the three callbacks, so this
 * layout never verifies, resets or resends by itself.
 */
package ai.lannero.ui.account.component

import ai.lannero.ui.conversation.ConversationResourceIds
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.common.ui.theme.DonutTypography

/**
 * Stateless screen body; the caller must lower countdownSeconds over time, since nothing here
 * ticks it down.
 */
@Composable
fun CodeInputLayout(
    emailOrPhone: String,
    option: LoginMethod,
    isInvalidCode: Boolean = false,
    countdownSeconds: Long = 60,
    onReset: () -> Unit,
    onResendCode: () -> Unit,
    onVerifyCode: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(modifier = Modifier.height(40.dp))

        Text(
            text = stringResource(ConversationResourceIds.codeInputTitle),
            style = DonutTypography.headlineRegular,
        )

        Spacer(modifier = Modifier.height(12.dp))

        Text(
            text = buildAnnotatedString {
                // Only Email and Phone get a lead-in; Google and WeChat add nothing, yet the space
                // below is still appended, so the line then starts with a space before the bold
                // value.
                when (option) {
                    LoginMethod.Email -> append(stringResource(ConversationResourceIds.emailPrefix))
                    LoginMethod.Phone -> append(stringResource(ConversationResourceIds.phonePrefix))
                    LoginMethod.Google,
                    LoginMethod.WeChat,
                    -> {}
                }
                append(" ")
                withStyle(
                    style = SpanStyle(fontWeight = FontWeight.Bold)
                ) {
                    append(emailOrPhone)
                }
            },
            modifier = Modifier.fillMaxWidth(),
            style = DonutTypography.bodyLarge,
        )

        // A completed code is passed straight to onVerifyCode, and isInvalidCode is shown as the
        // row's error state.
        NumberInputRow(
            onCodeCompleted = { onVerifyCode(it) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 32.dp),
            onReset = onReset,
            isError = isInvalidCode,
        )

        // Any value above zero shows the countdown text with the seconds filled in, e.g. 60 gives
        // the countdown message; zero or a negative value switches to the plain resend text.
        val text = if (countdownSeconds > 0) {
            stringResource(ConversationResourceIds.resendCountdown, countdownSeconds)
        } else {
            stringResource(ConversationResourceIds.resendCode)
        }
        // The click is enabled on the same condition that chose the resend text, so the countdown
        // message can never trigger onResendCode.
        Text(
            modifier = Modifier.clickable(
                enabled = countdownSeconds <= 0,
                onClick = { onResendCode() }
            ),
            text = text
        )
    }
}
