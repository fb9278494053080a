/*
 * Supplies three reusable Compose lambdas for the analysis history screen. Two are "Dev:" labelled
 * texts typed as RowScope content, so they fit a button's content slot. The third is a centered
 * hint caption typed as LazyItemScope content for a lazy list item. Being object-level vals, each
 * lambda is created once and shared by every caller.
 */
package ai.lannero.ui.personality.history

import ai.lannero.ui.conversation.ConversationResourceIds
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import net.fenbevo.donut.common.ui.theme.Typography
import androidx.compose.ui.res.stringResource

object AnalysisHistoryComposables {
    val showPaywallButton: @Composable RowScope.() -> Unit =
        {
            Text(
                text = "Dev: Show Paywall",
            )
        }

    val previewReportButton: @Composable RowScope.() -> Unit =
        {
            Text(
                text = "Dev: Preview Report",
            )
        }

    /**
     * The hint uses onSurface at 32% alpha, so it reads as a faded note under the list entries,
     * and spans the full width so the centered alignment takes effect.
     */
    val hintItem: @Composable LazyItemScope.() -> Unit =
        {
            Text(
                text = stringResource(ConversationResourceIds.historyHint),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.32f),
                modifier = Modifier.fillMaxWidth(),
                style = Typography.CaptionTypography.caption,
                textAlign = TextAlign.Center,
            )
        }
}
