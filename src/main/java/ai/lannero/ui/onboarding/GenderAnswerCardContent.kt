/*
 * Draws the content of a gender answer card: the gender's drawable above its label, centered in a
 * column with 8 dp gaps between them.
 */
package ai.lannero.ui.onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import tech.cylato.api.Gender

internal class GenderAnswerCardContent(
    private val item: Gender,
    private val label: String,
) {
    /**
     * Declared as a ColumnScope extension, so callers must invoke it inside an existing column's
     * content, where the inner Column is nested.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The icon has no content description, so accessibility services skip it and rely on
            // the label text below.
            Image(
                painterResource(item.drawableId),
                contentDescription = null,
                modifier = Modifier.size(36.dp),
            )
            // The label is centered so that wrapped lines stay aligned under the icon.
            Text(
                text = label,
                textAlign = TextAlign.Center,
            )
        }
    }
}
