/*
 * Picks a card width from the window width class. On compact windows three 8dp gaps come off the
 * available width and the rest is split in three, so 360dp gives 112dp; wider windows get a fixed
 * 108dp.
 */
package ai.lannero.ui.conversation.dialogue

import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

private class CardChoicesLayoutWidth(
    private val size: WindowSizeClass,
    private val maxWidth: Dp,
) : () -> Dp {
    override fun invoke(): Dp =
        if (size.widthSizeClass == WindowWidthSizeClass.Compact) {
            (maxWidth - 8.dp * 3f) / 3f
        } else {
            108.dp
        }
}
