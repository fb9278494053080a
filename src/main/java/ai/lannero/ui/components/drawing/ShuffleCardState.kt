/*
 * Holds the position and rotation of one card in a shuffle animation, built either as a random
 * scatter within a rectangle's bounds or as an upright stack.
 */
package ai.lannero.ui.components.drawing

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.RoundRect
import tech.cylato.api.TarotCardType

data class ShuffleCardState(val xOffset: Float, val yOffset: Float, val rotation: Float) {
    companion object {
        fun fromRoundRect(roundRect: RoundRect): ShuffleCardState = ShuffleCardState(
            randomFloatInRange(roundRect.left..roundRect.right),
            randomFloatInRange(roundRect.top..roundRect.bottom),
            randomFloatInRange(0f..359.9f)
        )

        /**
         * One entry per tarot card type; entry i sits i*gap above offset.y, so with gap 2 the
         * entry at index 2 is 4 units higher.
         */
        fun createShuffledStack(offset: Offset, gap: Float): List<ShuffleCardState> = List(
            TarotCardType.entries.size
        ) { index ->
            ShuffleCardState(
                offset.x,
                offset.y - index * gap,
                0f
            )
        }
    }
}
