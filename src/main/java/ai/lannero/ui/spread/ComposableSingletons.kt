/*
 * Keeps the spread desk list's title, top bar and preview as composable lambdas held in object
 * properties. Each lambda is built once and shared by every caller, and the top bar passes the
 * title lambda in as its title slot.
 */
package ai.lannero.ui.spread

import ai.lannero.ui.conversation.ConversationResourceIds
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

internal object ComposableSingletons {
    val spreadDeskListTitle: @Composable () -> Unit = {
        Text(stringResource(ConversationResourceIds.spreadDeskListTitle))
    }

    /**
     * The opt-in is needed because TopAppBar is experimental in Material3, and the transparent
     * container lets the screen behind the bar show through.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    val spreadDeskListTopBar: @Composable () -> Unit = {
        TopAppBar(
            title = spreadDeskListTitle,
            colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
        )
    }

    /**
     * The preview uses fixed inputs: loading is off, the QiSpread entry is shown and clicks do
     * nothing.
     */
    val spreadDeskListPreview: @Composable () -> Unit = {
        SpreadDeskListScreenContent(isLoading = false, isShowQiSpread = true, onSpreadClick = {})
    }
}
