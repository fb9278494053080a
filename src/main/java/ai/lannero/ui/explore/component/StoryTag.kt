/*
 * Draws a text label as a pill-shaped chip, tinted by the reading topic it belongs to. The
 * translucent tint comes from the topic map, and a faint outline and the text use the theme's
 * onSurface colour at reduced alpha, so the chip follows light and dark themes.
 */
package ai.lannero.ui.explore.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import tech.cylato.api.ReadingTopic

// Background color of the tag for each category; the null key is used when no category is given
private val bgColorList: Map<ReadingTopic?, Color> = mapOf(
    ReadingTopic.GENERAL to Color(0x338086FF),
    ReadingTopic.PET to Color(0x33C981F5),
    ReadingTopic.LUCK to Color(0x3348C17C),
    ReadingTopic.CAREER to Color(0x338F5F2F),
    ReadingTopic.GROWING to Color(0x33AAD42B),
    ReadingTopic.RELATIONSHIP to Color(0x33F2716C),
    null to Color(0x1313141F),
)

/**
 * Passing no type selects the map's null entry. Any topic without a map entry falls back through
 * the elvis operator to the same tint as GENERAL.
 */
@Composable
fun StoryTag(
  tag: String,
    type: ReadingTopic? = null
) {
    // A corner size of 100 percent rounds both ends fully. Clip comes before background so the
    // tint stays inside the pill, and padding comes last so it spaces the text inside the outline.
    Box(
        modifier = Modifier
            .wrapContentSize(Alignment.Center)
            .clip(RoundedCornerShape(100))
            .border(
                Dp.Hairline,
                MaterialTheme.colorScheme.onSurface.copy(alpha = 0.12f),
                RoundedCornerShape(100)
            )
            .background(bgColorList[type] ?: Color(0x338086FF))
            .padding(horizontal = 8.dp, vertical = 2.dp)
    ) {
        // A 16sp line height with 2dp vertical padding on each side keeps the chip only slightly
        // taller than one text line.
        Text(
            text = tag,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.88f),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            lineHeight = 16.sp
        )
    }
}
