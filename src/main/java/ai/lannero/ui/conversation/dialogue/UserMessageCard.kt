/*
 * Draws one user-sent message as selectable text on a rounded surface whose top-end corner is
 * square.
 */
package ai.lannero.ui.conversation.dialogue

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.fenbevo.donut.common.ui.Fonts

@Composable
fun UserMessageCard(
    modifier: Modifier = Modifier,
    text: String,
) {
    // Wrapping the surface lets the user select and copy the message text.
    SelectionContainer {
        // The theme's large shape is copied with only the top-end corner set to zero, so the other
        // three corners keep the theme's rounding.
        Surface(
            modifier = modifier,
            shape = MaterialTheme.shapes.large.copy(topEnd = CornerSize(0.dp)),
        ) {
            // The padding sits inside the surface, so the text is inset 24dp at the sides and 16dp
            // at the top and bottom from the bubble's edge.
            Text(
                modifier =
                    Modifier
                        .padding(horizontal = 24.dp, vertical = 16.dp),
                text = text,
                fontSize = 17.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = Fonts.defaultFamily,
                letterSpacing = 0.1.sp,
                lineHeight = 27.sp,
            )
        }
    }
}
