/*
 * A draw-with-content callback that paints the content and then a hairline across the top edge in
 * dividerColor. The line's opacity is read from alpha each time it draws, so the divider can fade
 * in or out as that state changes.
 */
package ai.lannero.ui.explore.dailycard.reading

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

class DividerDrawer(
    private val dividerColor: Color,
    private val density: Density,
    private val alpha: State<Float>,
) : (ContentDrawScope) -> Unit {
    override fun invoke(scope: ContentDrawScope) {
        scope.drawDivider()
    }

    // Draws the content, then a thin divider along the top edge
    private fun ContentDrawScope.drawDivider() {
        // The content is drawn first so the divider is painted over it rather than hidden beneath
        // it.
        drawContent()
        // The height converts 0.2dp to pixels with density; at density 3 that is 0.6px. The width
        // spans the full draw area, starting at the top-left corner.
        drawRect(
            color = dividerColor.copy(alpha = alpha.value),
            topLeft = Offset(0f, 0f),
            size = Size(size.width, with(density) { 0.2.dp.toPx() })
        )
    }
}
