/*
 * Draws the content of a tarot answer card as a single centered label inside a column with 8 dp
 * spacing.
 */
package ai.lannero.ui.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

internal class TarotAnswerCardContent(
    private val label: String,
) {
    /**
     * As a ColumnScope extension, it can only be called within a column's content, and the card
     * text is laid out in a nested Column.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = label,
                textAlign = TextAlign.Center,
            )
        }
    }
}
