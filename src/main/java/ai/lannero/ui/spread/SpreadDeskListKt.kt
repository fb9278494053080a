/*
 * Shows the spread patterns, grouped by card count, inside an animated sub-screen that is visible
 * while the view model's sheet is visible and its composer is disabled. SpreadDeskListScreen reads
 * state from the Koin-provided DivinationViewModel and passes only plain values and a click
 * callback to SpreadDeskListScreenContent. That content wraps the list in a Scaffold and a
 * ProgressIndicatorLayout driven by isLoading. A tapped pattern is logged and handed to the draw
 * controller's startDrawing.
 */
package ai.lannero.ui.spread

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.DivinationDrawController
import ai.lannero.ui.conversation.DivinationViewModel
import ai.lannero.ui.navigation.AnimatedSubScreen
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import net.fenbevo.donut.common.ui.component.ProgressIndicatorLayout
import net.fenbevo.donut.common.utils.Logging
import org.koin.androidx.compose.koinViewModel

@Composable
fun SpreadDeskListScreen(
    drawController: DivinationDrawController,
) {
    val vm: DivinationViewModel = koinViewModel()
    AnimatedSubScreen(
        visible = vm.isSheetVisible && !vm.isComposerEnabled,
    ) {
        with(vm) {
            val isLoading = isDrawingPattern
            SpreadDeskListScreenContent(
                isLoading = isLoading,
                isShowQiSpread = canRedrawAlternative() && !stateFlow.collectAsStateWithLifecycle().value,
                onSpreadClick = { spread ->
                    Logging.logger("SpreadDeskListScreen").info("onSpreadClick: $spread")
                    drawController.startDrawing(spread)
                },
            )
        }
    }
}

@Composable
fun SpreadDeskListScreenContent(
    modifier: Modifier = Modifier,
    containerColor: Color = MaterialTheme.colorScheme.background,
    isLoading: Boolean,
    isShowQiSpread: Boolean,
    onSpreadClick: (SpreadPattern) -> Unit,
) {
    Scaffold(
        topBar = ComposableSingletons.spreadDeskListTopBar,
        containerColor = containerColor,
    ) {
        ProgressIndicatorLayout(isLoading = isLoading) {
            SpreadDeskList(
                modifier = modifier.padding(it),
                isShowQiSpread = isShowQiSpread,
                onSpreadClick = onSpreadClick,
            )
        }
    }
}

@Composable
private fun SpreadDeskList(
    modifier: Modifier = Modifier,
    isShowQiSpread: Boolean,
    onSpreadClick: (SpreadPattern) -> Unit,
) {
    // groupBy keeps keys in the order they first appear in the entries, so groups follow enum
    // declaration order; entries with card counts 1, 3, 3 yield a title for 1, its pattern, then a
    // title for 3 and its two patterns.
    LazyColumn(
        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier,
    ) {
        // The first spread is the Qi spread; it is left out unless it should be shown
        (if (isShowQiSpread) {
            SpreadPattern.entries
        } else {
            // This always removes the first declared entry, whatever its card count, and on an
            // empty entry list it yields an empty list.
            SpreadPattern.entries.drop(1)
        }).groupBy { it.cardCount }.forEach { (cardCount, spreads) ->
            item {
                SpreadGroupTitle(
                    count = cardCount
                )
            }
            // Each pattern is its own lazy item rather than being nested under its group title.
            spreads.forEach { spread ->
                item {
                    SpreadDesk(
                        spread = spread,
                        onClick = {
                            onSpreadClick(spread)
                        }
                    )
                }
            }
        }
    }
}

@Composable
private fun SpreadGroupTitle(
    modifier: Modifier = Modifier,
    count: Int,
) {
    // Only a count of exactly 1 uses the singular string with no argument; any other count, such
    // as 3, is formatted into the plural string.
    val title = if (count == 1) {
        stringResource(ConversationResourceIds.spread_group_title_single_card)
    } else {
        stringResource(ConversationResourceIds.spread_group_title_cards, count)
    }
    Text(
        text = title,
        fontSize = 17.sp,
        fontWeight = FontWeight.SemiBold,
        modifier = modifier.padding(horizontal = 12f.dp).padding(top = 12f.dp)
    )
}
