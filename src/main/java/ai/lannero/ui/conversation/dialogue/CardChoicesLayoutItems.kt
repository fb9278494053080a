/*
 * Emits one TarotCardView per card choice as the content of a FlowRow. Each card's width is read
 * from a shared State during composition, so a change to that width recomposes every card.
 */
package ai.lannero.ui.conversation.dialogue

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import coil3.compose.AsyncImagePainter
import tech.cylato.api.TarotCardChoice

@OptIn(ExperimentalLayoutApi::class)
private class CardChoicesLayoutItems(
    private val cards: List<TarotCardChoice>,
    private val onState: (AsyncImagePainter.State) -> Unit,
    private val itemWidth: State<Dp>,
) : @Composable (FlowRowScope) -> Unit {
    @Composable
    override fun invoke(flowRowScope: FlowRowScope) {
        // Cards appear in list order, and an empty list emits nothing.
        cards.forEach { choice ->
            TarotCardView(
                modifier = Modifier.width(itemWidth.value),
                card = choice,
            )
        }
    }
}
