/*
 * Draws a placeholder tile of fixed size: a gray dashed rounded outline painted behind a
 * translucent fill, with a centered add icon and an optional caption below it. The enabled flag
 * only changes the fill and caption strength; the tile itself handles no clicks.
 */
package ai.lannero.ui.draw.photo.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A rounded box with a dashed border, showing an icon and an optional description. */
@Composable
fun ImagePlaceholder(
  modifier: Modifier = Modifier,
  enabled: Boolean = false,
  desc: String? = null,
  strokeWidth: Dp = Dp.Hairline,
  dashLength: Dp = 4.dp,
  gapLength: Dp = 4.dp,
  cornerRadius: Dp = 8.dp,
) {
  // The caller's modifier comes first, so any size it sets constrains the fixed 187 by 109 dp
  // here. The clip always uses 8 dp, while the outline uses cornerRadius, so the two corners match
  // only at the default.
  Box(
    modifier =
      modifier
        .height(187.dp)
        .width(109.dp)
        .clip(shape = RoundedCornerShape(8.dp))
        .drawBehind {
          // The background modifier comes after drawBehind in the chain, so the fill is painted
          // over this outline; both fills are translucent, which keeps the dashes visible.
          // Intervals alternate dashLength drawn and gapLength skipped from phase 0, so the
          // defaults give 4 dp dashes with 4 dp gaps.
          drawRoundRect(
            color = Color.Gray,
            cornerRadius = CornerRadius(cornerRadius.toPx()),
            style =
              Stroke(
                width = strokeWidth.toPx(),
                pathEffect =
                  PathEffect.dashPathEffect(
                    intervals =
                      floatArrayOf(dashLength.toPx(), gapLength.toPx()),
                    0f,
                  ),
              ),
          )
        }
        .background(
          color =
            if (enabled) {
              // Alpha byte 0x28 is 40 of 255, about 16% opacity, twice the disabled fill.
              Color(0x281F2231)
            } else {
              // Alpha byte 0x14 is 20 of 255, about 8% opacity.
              Color(0x141F2231)
            }
        ),
    contentAlignment = Alignment.Center,
  ) {
    Column(
      verticalArrangement = Arrangement.spacedBy(8.dp),
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      Icon(
        imageVector = Icons.Default.Add,
        contentDescription = null,
      )
      // The check also smart-casts desc to a non-null String for Text; a null or whitespace-only
      // description shows just the icon.
      if (!desc.isNullOrBlank()) {
        Text(
          text = desc,
          modifier = Modifier.padding(horizontal = 8.dp),
          style =
            LocalTextStyle.current.copy(
              color =
                MaterialTheme.colorScheme.onSurface.copy(
                  alpha = if (enabled) 0.88f else 0.64f
                ),
              fontSize = 12.sp,
              textAlign = TextAlign.Center,
              lineHeight = 16.sp,
            ),
        )
      }
    }
  }
}
