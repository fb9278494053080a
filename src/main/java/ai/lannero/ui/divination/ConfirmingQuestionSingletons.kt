/*
 * Holds fixed composable lambdas for the confirming question screen: filled and text button
 * labels, plus a preview. The preview renders ConfirmingQuestionContent in the WaitConfirm state
 * with no-op handlers.
 */
package ai.lannero.ui.divination

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationState
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.Typography
import net.fenbevo.donut.common.ui.theme.getContentPrimary
import net.fenbevo.donut.common.ui.theme.getFillFoundationOnAccent

/**
 * Composable lambdas of the confirming question screen and its preview.
 */
internal object ConfirmingQuestionSingletons {
    /**
     * The on-accent colour token suits a label drawn on the filled button's accent background.
     */
    val questionButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ConversationResourceIds.questionButtonText),
            color = ColorTokens.getFillFoundationOnAccent(),
            fontWeight = FontWeight.Bold,
            style = Typography.titleMedium
        )
    }

    /**
     * Uses the primary content colour for a label without an accent fill behind it.
     */
    val questionTextButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ConversationResourceIds.questionTextButtonText),
            color = ColorTokens.getContentPrimary(),
            fontWeight = FontWeight.Bold,
            style = Typography.titleMedium
        )
    }

    /**
     * WaitConfirm carries the question text that the content shows for confirmation.
     */
    val questionLambda: @Composable () -> Unit = {
        ConfirmingQuestionContent(
            state = ConversationState.WaitConfirm("要不要买值得收藏的东西?"),
            onContinue = {},
            onDecline = {}
        )
    }
}
