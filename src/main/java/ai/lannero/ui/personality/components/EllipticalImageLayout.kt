/*
 * Places a ring of card images on a lopsided ellipse, then flies them outward while fading them. A
 * single animatable progress value, starting at 1, drives each card's position, spin and the box's
 * alpha together. The explosion starts 1.5 s after first composition or when any card is tapped.
 * When the tween reaches 1.9, the caller's callback runs. Every sixth slot shows a tarot card from
 * a small remembered deck, and the rest show the given painter.
 */
package ai.lannero.ui.personality.components

import ai.lannero.common.KeyHash
import ai.lannero.model.TarotCard
import ai.lannero.model.createCard
import ai.lannero.ui.components.tarot.TarotCardImage
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.delay

@Composable
fun EllipticalImageLayout(
  modifier: Modifier = Modifier,
  imagePainter: Painter,
  imageCount: Int = 20,
  cardHeight: Dp = 140.dp,
  cardWidth: Dp = 80.dp,
  onAllCardsExploded: () -> Unit
) {
  val configuration = LocalConfiguration.current
  val density = LocalDensity.current
  val cardDeck: List<TarotCard> =
    remember {
      // Six shuffled keys become the deck once for the life of this composition; with the default
      // 20 slots, slots 0, 6, 12 and 18 use deck entries 0 to 3.
      KeyHash.keys().shuffled().take(6).map { key -> createCard(key) }
    }
  // 椭圆形参数
  val centerX = with(density) { configuration.screenWidthDp.dp.toPx() / 2 }
  val centerY = with(density) { configuration.screenHeightDp.dp.toPx() / 2 }
  val radiusX = with(density) { configuration.screenWidthDp.dp.toPx() * 0.55f }

  // 上下半区差异化参数
  val verticalOffsetFactor = 0.90 // 中心垂直位置比例
  val radiusYTop = with(density) { configuration.screenHeightDp.dp.toPx() * 0.18f } // 上半区椭圆高度
  val radiusYBottom = with(density) { configuration.screenHeightDp.dp.toPx() * 0.48f } // 下半区椭圆高度
  // The top half is flatter than the bottom; e.g. on a 1000 px tall screen the radii are 180 and
  // 480, this offset is -150, and the ellipse centre sits at -150 + 0.9 × 500 = 300 px.
  val yOffset = -(radiusYBottom - radiusYTop) / 2 // 垂直偏移修正

  val cardWidthPx = with(density) { cardWidth.toPx() }
  val cardHeightPx = with(density) { cardHeight.toPx() }
  var triggerExplosion by remember { mutableStateOf(false) }
  val animationProgress =
    remember {
      // Progress 1 means resting positions, and larger values scale each card's distance from the
      // screen centre.
      Animatable(1f)
    }
  // Keyed on the flag, so setting it true again while it is already true does not restart the
  // animation.
  LaunchedEffect(triggerExplosion) {
    if (triggerExplosion) {
      animationProgress.animateTo(
        targetValue = 1.9f,
        animationSpec = tween(
          durationMillis = 1000
        )
      )
      // Runs only after the full 1000 ms tween ends, when alpha is 2 - 1.9 = 0.1 rather than zero.
      onAllCardsExploded()
    }
  }
  LaunchedEffect(Unit) {
    delay(1500)
    triggerExplosion = true
  }
  Box(
    modifier =
      modifier
        .fillMaxSize()
        .alpha(2f - animationProgress.value),
    contentAlignment =
      Alignment.TopStart
  ) {
    // Offsets are measured from the box's top-left corner while centres come from the screen size,
    // so slots are placed as if the box fills the screen.
    repeat(imageCount) {
      val angle = it * (360f / imageCount)
      val radianAngle = Math.toRadians(angle.toDouble())

      // 椭圆计算参数：上半区与下半区使用不同高度
      val xOffset: Double = radiusX * cos(radianAngle)
      // Angles past 180° give a negative sine, which is the upper half in Compose's downward y
      // axis, so those slots use the shorter top radius.
      val radiusY = if (radianAngle > Math.PI) radiusYTop else radiusYBottom
      val yDelta: Double = radiusY * sin(radianAngle)

      val moveFactor = animationProgress.value

      // Reduces to centerX + xOffset × progress; e.g. width 400 px at angle 0: 200 + 220 = 420 at
      // rest, 618 at 1.9.
      val x =
        centerX + (centerX + xOffset - centerX) * moveFactor
      // Scales the distance from the screen centre to the resting point; e.g. 90° on a 1000 px
      // screen: 500 + (300 + 480 - 500) = 780 at rest, 1032 at 1.9.
      val y =
        centerY + ((yOffset + verticalOffsetFactor * centerY) + yDelta - centerY) * moveFactor

      // Keyed by slot index, so each card keeps its random tilt and spin speed across
      // recompositions.
      val randomStartRotation = remember(it) { (Math.random() * 360f).toFloat() }
      val randomRotationSpeed =
        remember(it) { (Math.random() * 360f).toFloat() * 5 }
      // During the explosion each card spins up to a further 0.9 × 1800 = 1620°.
      val currentRotation = angle + randomStartRotation + randomRotationSpeed * animationProgress.value

      val enabled = !triggerExplosion
      val cardModifier =
        Modifier
          .size(cardWidth, cardHeight)
          .offset { IntOffset((x - cardWidthPx / 2).toInt(), (y - cardHeightPx / 2).toInt()) }
          .graphicsLayer {
            rotationZ = currentRotation
            transformOrigin = TransformOrigin(0.5f, 0.5f)
          }
          .clip(RoundedCornerShape(8.dp))
          .clickable(enabled = enabled) {
            triggerExplosion = true
          }
      // 每第 6 个位置显示一张塔罗牌，其余显示图片
      if (it % 6 == 0) {
        TarotCardImage(
          modifier = cardModifier,
          card = cardDeck[(it / 6)],
          cornerRadius = 8.dp
        )
      } else {
        Image(
          painter = imagePainter,
          contentDescription = null,
          modifier = cardModifier
        )
      }
    }
  }
}
