/*
 * Computes a card width from the window width class. On compact windows two dividers come off the
 * container's maxWidth, the rest splits in three and 1dp more is removed: 360dp with 8dp dividers
 * gives about 113.67dp. Other widths use 108dp.
 */
package ai.lannero.ui.conversation.dialogue

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

private class TarotCardFlexWidth(
    private val size: WindowSizeClass,
    private val scope: BoxWithConstraintsScope,
    private val dividerSize: Dp,
) : () -> Dp {
    override fun invoke(): Dp =
        if (size.widthSizeClass == WindowWidthSizeClass.Compact) {
            (scope.maxWidth - dividerSize * 2) / 3 - 1.dp
        } else {
            108.dp
        }
}
