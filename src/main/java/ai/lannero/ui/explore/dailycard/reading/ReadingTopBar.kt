/*
 * Top-bar actions for the reading screen: a send button that enters chat and a share button. Both
 * the share button's enabled flag and ShareAction pass the value of pagerState.v() to
 * stateProvider to get the ReadingState they check.
 */
package ai.lannero.ui.explore.dailycard.reading

import datetime.CalendarDate
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment

class ReadingTopBar(
    private val onAction: (ReadingAction) -> Unit,
    private val stateProvider: (Int) -> ReadingState,
    private val pagerState: PagerState,
    private val currentDate: CalendarDate,
) {
    @Composable
    fun RowScope.content() {
        // The icons sit in their own vertically centred Row inside the caller's RowScope.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // remember keyed on onAction reuses one EnterChatAction across recompositions, whereas
            // ShareAction is built anew on each recomposition.
            IconButton(
                onClick = remember(onAction) { EnterChatAction(onAction) }
            ) {
                Icon(Icons.Default.Send, contentDescription = null)
            }
            // Sharing is only possible once the current page has loaded
            IconButton(
                onClick = ShareAction(stateProvider, pagerState, onAction, currentDate),
                enabled = stateProvider(pagerState.v()) is ReadingState.SuccessState
            ) {
                // ShareAction repeats the SuccessState check when clicked, so a click does nothing
                // unless the state is loaded at that moment.
                Icon(Icons.Default.Share, contentDescription = null)
            }
        }
    }
}
