/*
 * Renders the inner content of an answer card. It lays out a horizontally centred column with 8 dp
 * spacing: a 36 dp icon taken from the item's drawableId, then the label text centred beneath it.
 */
package ai.lannero.ui.onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import tech.cylato.api.WhereDidYouHear

internal class AnswerCardContentLambda(
    private val item: WhereDidYouHear,
    private val label: String,
) {
    @Composable
    fun renderAnswerContent(scope: BoxScope) {
        // With no icon the column holds only the text, so the 8 dp gap then goes unused.
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The icon is only shown for options that have one.
            item.drawableId?.let { id ->
                Image(
                    painter = painterResource(id),
                    contentDescription = null,
                    modifier = Modifier.size(36.dp),
                )
            }
            // The label arrives as a ready String, so the text is shown as given, with no resource
            // lookup here.
            Text(
                text = label,
                textAlign = TextAlign.Center,
            )
        }
    }
}
