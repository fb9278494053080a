/*
 * Draws a rounded progress bar with an image marker that rides on the end of the filled part. The
 * incoming progress is sanitized and then animated over 300 ms. That single animated value drives
 * both the fill's width fraction and the marker's pixel offset, so the two move in step. Track and
 * fill are nested boxes, and the marker is placed on top of them.
 */
package ai.lannero.ui.personality.components

import ai.lannero.ui.conversation.R
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.primary

/**
 * barHeight sets only the track and fill thickness. The marker keeps its fixed 61.5 by 70 dp size
 * whatever bar height is passed.
 */
@androidx.compose.runtime.Composable
public fun QuestionProgressIndicator(
  progress: Float,
  modifier: Modifier = Modifier,
  barHeight: Dp = 8.dp,
): Unit {
  // Clamped to [0, 1]; NaN falls back to 0
  val animatedProgress by animateFloatAsState(
    targetValue = progress.coerceIn(0.0f, 1.0f).takeIf { !it.isNaN() } ?: 0.0f,
    animationSpec = tween(durationMillis = 300),
  )
  // BoxWithConstraints exposes maxWidth, which the marker uses to turn the progress fraction into
  // a pixel x offset. With a 300 dp width and progress 0.5, the marker's left edge lands at 150 -
  // 30.75 = 119.25 dp, so its center sits at 150 dp. The marker is also shifted 4 dp down.
  BoxWithConstraints(modifier = modifier, contentAlignment = Alignment.CenterStart) {
    // The track is clipped to a circle shape, which gives it pill ends. That clip also trims the
    // fill inside it.
    Box(
      modifier = Modifier
        .fillMaxWidth()
        .height(barHeight)
        .clip(CircleShape)
        .background(ColorTokens.primary.copy(alpha = 0.2f)),
      contentAlignment = Alignment.CenterStart,
    ) {
      // The fill width is the animated fraction of the track width, so 0.4 on a 300 dp track gives
      // 120 dp. At 0 the fill has zero width and nothing is drawn.
      Box(
        modifier = Modifier
          .fillMaxWidth(animatedProgress)
          .fillMaxHeight()
          .background(
            Brush.horizontalGradient(listOf(ColorTokens.primary, Color(0xFFB9B5FF))),
            RoundedCornerShape(50),
          )
      )
    }
    // Marker centered horizontally over the end of the filled part
    Image(
      painter = painterResource(R.drawable.current_progress),
      contentDescription = null,
      modifier = Modifier
        .size(61.5.dp, 70.dp)
        .offset((-30.75).dp, 4.dp)
        .offset { IntOffset((maxWidth.toPx() * animatedProgress).roundToInt(), 0) },
    )
  }
}
