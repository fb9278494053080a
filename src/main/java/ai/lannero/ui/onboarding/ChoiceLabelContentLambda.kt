/*
 * Renders the label of one expectation choice card. The text comes from the string resource
 * stringId and is shown centred in a horizontally centred column with 8 dp spacing.
 */
package ai.lannero.ui.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

internal class ChoiceLabelContentLambda(private val stringId: Int) {
    @Composable
    fun renderChoiceLabel(scope: BoxScope) {
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The lookup happens during composition, so stringId has to be a valid string resource
            // id. An unknown id makes the resource lookup throw.
            Text(
                text = stringResource(stringId),
                textAlign = TextAlign.Center,
            )
        }
    }
}
