/*
 * Draws one tarot card thumbnail per story card, in list order, for use inside a flow row; an
 * empty card list draws nothing.
 */
package ai.lannero.ui.explore

import ai.lannero.common.toTarotCard
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import ai.lannero.ui.components.tarot.TarotCardImage
import story.StoryItem

internal class StoryTagsLambda(private val story: StoryItem) {
    @Composable
    operator fun invoke(flowRow: FlowRowScope) {
        story.cards.forEach { card ->
            TarotCardImage(
                card = card.toTarotCard(),
                modifier = Modifier.size(width = 40.dp, height = 70.dp),
                contentScale = ContentScale.FillBounds,
                cornerRadius = 4.dp,
            )
        }
    }
}
