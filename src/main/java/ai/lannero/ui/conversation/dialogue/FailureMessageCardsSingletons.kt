/*
 * Holds the composable content for the conversation's failure cards as fields of one singleton, so
 * each lambda is built once and callers get the same instance every time. The retry,
 * explanation-failure and sign-in cards each show a message with a bottom button. They act through
 * a Koin-provided DivinationViewModel or by launching the sign-in activity. The other fields give
 * a button label and previews of the failure tips.
 */
package ai.lannero.ui.conversation.dialogue

import ai.lannero.ui.account.AuthSignActivity
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.DivinationViewModel
import ai.lannero.ui.conversation.FailReason
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.fenbevo.donut.common.utils.ToastUtils
import org.koin.androidx.compose.koinViewModel

internal object FailureMessageCardsSingletons {
    /**
     * The view model is resolved with koinViewModel during composition, so the button calls
     * retryOperation on the instance bound to the current owner.
     */
    val retryCardContent: @Composable ColumnScope.() -> Unit = {
        Text(
            text = stringResource(ConversationResourceIds.retryableFailureMessage),
            modifier = Modifier.padding(16.dp)
        )
        val viewModel: DivinationViewModel = koinViewModel()
        CardBottomButton(
            text = stringResource(ConversationResourceIds.retryLabel),
            onClick = viewModel::retryOperation
        )
    }
    val supportCardContent: @Composable ColumnScope.() -> Unit = {
        Text(
            text = stringResource(ConversationResourceIds.explanationFailureMessage),
            modifier = Modifier.padding(16.dp)
        )
        val viewModel: DivinationViewModel = koinViewModel()
        CardBottomButton(
            text = stringResource(ConversationResourceIds.retryLabel),
            onClick = {
                if (viewModel.isChatting()) {
                    // While a chat is in progress no rollback is attempted; the user only sees a
                    // long toast.
                    ToastUtils.showLongToast("Unexpected error:1001")
                } else {
                    viewModel.rollbackExplanation()
                }
            }
        )
    }
    val authSignCardContent: @Composable ColumnScope.() -> Unit = {
        Text(
            text = stringResource(ConversationResourceIds.signInRequiredMessage),
            modifier = Modifier.padding(16.dp)
        )
        val context: Context = LocalContext.current
        CardBottomButton(
            text = stringResource(ConversationResourceIds.signInLabel),
            onClick = {
                AuthSignActivity.startWithFinishAction(context)
            }
        )
    }
    val previewContent: @Composable () -> Unit = {
        NoRemainingTokenTips()
    }
    val outlinedButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ConversationResourceIds.outlinedButtonLabel),
            color = MaterialTheme.colorScheme.onBackground,
            style = LocalTextStyle.current.copy(
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                lineHeight = 24.sp
            )
        )
    }
    /**
     * Stacks one DivinationFail for each of four FailReason values, centered and spaced 32dp
     * apart, so every variant can be seen at once.
     */
    val failReasonsContent: @Composable () -> Unit = {
        Column(
            verticalArrangement = Arrangement.spacedBy(32.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            DivinationFail(FailReason.Unauthorized)
            DivinationFail(FailReason.Network)
            DivinationFail(FailReason.NoFreeCount)
            DivinationFail(FailReason.NoRemainingTokens)
        }
    }
}
