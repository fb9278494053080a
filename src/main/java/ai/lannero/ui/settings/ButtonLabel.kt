/*
 * Holds a fixed label string and draws it as a Text at 12sp with medium font weight.
 */
package ai.lannero.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class ButtonLabel(
    private val text: String,
) {
    /**
     * The method is an extension on RowScope, so callers can only use it inside a Row's content
     * block.
     */
    @Composable
    fun RowScope.drawButtonText() {
        Text(
            text = text,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}
