package net.fenbevo.donut.common.exts

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Dp
import kotlin.math.roundToInt

/**
 * Lays [content] out at least [minWidth] wide, even where the screen is narrower, so that an image
 * made from it has the same layout on every device. Where the room is narrower, the content is shown
 * whole, scaled down to the width it has.
 */
@Composable
fun defaultMinWidth(minWidth: Dp, content: @Composable () -> Unit) {
    Layout(content = { Box { content() } }) { measurables, constraints ->
        val min = minWidth.roundToPx()
        val placeable = measurables.single().measure(constraints.copy(minWidth = min, maxWidth = maxOf(constraints.maxWidth, min)))
        val scale = minOf(1f, constraints.maxWidth.toFloat() / placeable.width)
        layout((placeable.width * scale).roundToInt(), (placeable.height * scale).roundToInt()) {
            placeable.placeWithLayer(0, 0) {
                scaleX = scale
                scaleY = scale
                transformOrigin = TransformOrigin(0f, 0f)
            }
        }
    }
}
