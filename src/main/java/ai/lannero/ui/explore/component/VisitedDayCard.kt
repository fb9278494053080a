/*
 * A tappable Material card with a text column next to a solid coloured block. The column shows the
 * title, then the day string as given, then a fixed hint from resources. Card receives onClick, so
 * the whole surface is the tap target, not only the block.
 */
package ai.lannero.ui.explore.component

import ai.lannero.R
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/** The "card of the day" entry on the Explore tab: the day, a title and a card back to tap. */
@Composable
fun VisitedDayCard(
    modifier: Modifier = Modifier,
    day: String,
    title: String,
    onClick: () -> Unit,
) {
    // Rounded by 20 dp. Card's onClick also gives the card its ripple and click semantics.
    Card(onClick = onClick, modifier = modifier, shape = RoundedCornerShape(20.dp)) {
        Row(
            modifier = Modifier.padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the texts all the width left after the 56 dp block and the 16 dp
            // gap, so long titles wrap instead of pushing the block out.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(text = title, style = MaterialTheme.typography.titleMedium)
                Text(text = day, style = MaterialTheme.typography.bodyMedium)
                // The hint is the same for every day and is dimmed to 60% alpha.
                Text(
                    text = stringResource(R.string.explore_daily_card_hint),
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                )
            }
            // The block's colour is a fixed ARGB value, not a theme colour, so it does not change
            // between light and dark schemes.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(56.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(Color(0xFF746CF7)),
            )
        }
    }
}
