/*
 * Emits a TarotCardView for each card as FlowRow content, passing every card the same divider size
 * and name-visibility flag. Width comes from a shared State read during composition, so resizing
 * recomposes all cards.
 */
package ai.lannero.ui.conversation.dialogue

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import tech.cylato.api.TarotCardChoice

@OptIn(ExperimentalLayoutApi::class)
private class TarotCardFlexItems(
    private val cards: List<TarotCardChoice>,
    private val dividerSize: Dp,
    private val showName: Boolean,
    private val itemWidth: State<Dp>,
) : @Composable (FlowRowScope) -> Unit {
    @Composable
    override fun invoke(flowRowScope: FlowRowScope) {
        // Cards render in list order, and an empty list renders nothing.
        cards.forEach { card ->
            TarotCardView(
                card = card,
                modifier = Modifier.width(itemWidth.value),
                dividerSize = dividerSize,
                showName = showName,
            )
        }
    }
}
