/*
 * Shows the event images in a horizontally scrolling row. Each image is cropped to a 3:1 banner
 * with rounded corners, and a tap passes that banner's event to onEventClick.
 */
package ai.lannero.ui.explore.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import tech.cylato.api.events.model.EventImageAction

/** The event banners of the Explore tab, side by side; a tap hands the banner's action on. */
@Composable
fun EventBanner(
    events: List<EventImageAction>,
    onEventClick: (EventImageAction) -> Unit,
) {
    // An empty list leaves the row with no items, and nothing is drawn.
    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // With more than one event, each banner takes 85% of the row's width so that the next one
        // shows at the edge; a single event fills the width.
        items(events) { event ->
            AsyncImage(
                model = event.imageUrl,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .fillParentMaxWidth(if (events.size > 1) 0.85f else 1f)
                    .aspectRatio(3f)
                    .clip(RoundedCornerShape(16.dp))
                    .clickable { onEventClick(event) },
            )
        }
    }
}
