/*
 * Draws a full-width button with square corners, at least 56 dp tall, holding a title and an
 * optional smaller hint beneath it. Both texts use the theme's surface colour and sit centred in a
 * column, with the hint at half opacity.
 */
package ai.lannero.ui.conversation.dialogue

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun CardBottomButton(
    text: String,
    hint: String? = null,
    onClick: () -> Unit,
) {
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp),
        shape = RectangleShape,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = text,
                fontSize = 19.sp,
                fontWeight = FontWeight(510),
                color = MaterialTheme.colorScheme.surface,
                lineHeight = 24.sp,
            )
            // With a null hint only the title is shown, and the button keeps its 56 dp minimum
            // height.
            if (hint != null) {
                Text(
                    text = hint,
                    fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.surface.copy(alpha = 0.5f),
                    lineHeight = 16.sp,
                )
            }
        }
    }
}
