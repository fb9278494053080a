/*
 * Supplies the content lambda for an animated explore view, switching on ExploreState. Loading
 * shows a centred circular progress indicator. Success lays out the conversation as a lazy list
 * with one column per entry: the tarot master's salutation above non-user entries, any card
 * choices, then the text styled by role. Any other state draws nothing.
 */
package ai.lannero.ui.explore

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.ui.unit.dp
import ai.lannero.ui.conversation.chat.TarotMasterSalutation
import ai.lannero.ui.conversation.dialogue.CardChoicesLayout
import net.fenbevo.donut.common.ui.component.ProgressIndicator
import net.fenbevo.donut.common.ui.component.ProgressStyle

object ComposableSingletons {
    /**
     * Stored once as a val in an object, so every caller gets the same lambda instance.
     */
    val storyDetailContent: (@Composable AnimatedContentScope.(state: ExploreState) -> Unit) =
        { state ->
            when (state) {
                ExploreState.Loading -> {
                    Box(
                        modifier = Modifier
                            .fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Arguments are passed by position, so their order must match
                        // ProgressIndicator's parameter list.
                        ProgressIndicator(
                            Modifier,
                            true,
                            MaterialTheme.colorScheme.primary,
                            ProgressStyle.Circular,
                            null,
                        )
                    }
                }

                is ExploreState.Success -> {
                    val density = LocalDensity.current
                    // The bottom padding keeps the last entry clear of the navigation bar. The
                    // inset arrives in pixels, is converted to dp with the current density, and
                    // then 44.dp is added: a 96px bar at density 3 gives 32.dp + 44.dp = 76.dp.
                    val listPadding = PaddingValues(
                        start = 20.dp,
                        top = 12.dp,
                        end = 20.dp,
                        bottom = WindowInsets.navigationBars.getBottom(density)
                            .let { with(density) { it.toDp() } } + 44.dp,
                    )
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = listPadding,
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // No key is passed, so each entry is tracked by its position in
                        // state.content.
                        items(state.content) { uiState ->
                            val isUser = uiState.role == "user"
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .animateItem()
                                    .padding(8.dp),
                                verticalArrangement = Arrangement.spacedBy(12.dp),
                                horizontalAlignment = Alignment.Start,
                            ) {
                                if (!isUser) {
                                    TarotMasterSalutation(role = state.tarotRole)
                                }
                                // Card choices appear only when the entry has a non-null card
                                // list, and they sit above the text.
                                uiState.cards?.let {
                                    CardChoicesLayout(
                                        cards = it,
                                    )
                                }
                                // Blank or whitespace-only text is skipped, so an entry may show
                                // just the salutation and cards.
                                if (uiState.text.isNotBlank()) {
                                    if (isUser) {
                                        UserText(
                                            text = uiState.text,
                                        )
                                    } else {
                                        AssistantText(
                                            text = uiState.text,
                                        )
                                    }
                                }
                            }
                        }
                    }
                }

                else -> Unit
            }
        }
}
