package ai.lannero.ui.components.drawing

import ai.lannero.common.CardCoverImage
import ai.lannero.model.ThemeVariant
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import kotlin.math.PI

/**
 * Circular Carousel Helper composable
 * Handles the geometry and drawing of a single card in a circular carousel.
 *
 * @param modifier Modifier for the card itself (e.g., Modifier.size(...))
 * @param cardCover ThemeVariant for the card cover
 * @param angle Current angle of the card in radians
 * @param radius Distance from center to place the card
 */
@Composable
private fun CircularCard(
    modifier: Modifier = Modifier,
    cardCover: ThemeVariant,
    angle: Float,
    radius: Int
) {
    // The keys on angle and radius make a new Animatable whenever the card moves. For radius 260
    // and angle 0, x is 260 and y is 0.
    val x =
        remember(angle, radius) { Animatable((radius * kotlin.math.cos(angle)).toFloat()) }
    val y =
        remember(angle, radius) { Animatable((radius * kotlin.math.sin(angle)).toFloat()) }
    val rotationDegrees =
        remember(angle, radius) {
            val baseRotationDegrees =
                ((Math.toDegrees(angle.toDouble()) + 90).toFloat() % 360)
            if (baseRotationDegrees > 180) {
                (baseRotationDegrees - 360)
            } else {
                baseRotationDegrees
            }
        }
    val rotation =
        remember(angle, radius) {
            Animatable((rotationDegrees).toFloat())
        }
    val alpha = remember(angle, radius) { Animatable(1f) }
    val zIndex = remember(angle, radius) { Animatable(0f) }

    CardCoverImage(
        modifier =
            modifier
                .graphicsLayer {
                    // Translation in graphicsLayer moves only the drawing, not the layout slot, so
                    // the cards can overlap.
                    translationX = x.value
                    translationY = y.value
                }.rotate(rotation.value)
                .alpha(alpha.value)
                .zIndex(zIndex.value),
        cardCover = cardCover
    )
}

/**
 * Static Circular Card Layout composable
 * Displays a stack of cards placed in a circular pattern.
 *
 * @param modifier Modifier for the entire container
 * @param cardCover ThemeVariant for the card cover
 * @param count Number of cards in the stack (used for angle spacing)
 * @param cardHeight Fixed height for each card
 */
@Composable
fun StaticCircularCardLayout(
    modifier: Modifier = Modifier,
    cardCover: ThemeVariant,
    count: Int,
    cardHeight: Dp = 140.dp
) {
    val initialRotation = remember(count) { Animatable(0f) }
    val density = LocalDensity.current
    BoxWithConstraints(modifier, contentAlignment = Alignment.Center) {
        val centerX =
            remember(constraints.maxWidth) {
                constraints.maxWidth + with(density) { 20.dp.roundToPx() } // keep some cards slightly off the screen
            }
        // Integer division keeps the radius in whole pixels. For example, maxHeight 800 and a card
        // of 280 px give a radius of 260.
        val radius =
            remember(constraints.maxHeight) {
                (constraints.maxHeight - with(density) { cardHeight.roundToPx() }) / 2
            }

        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .offset {
                        // Shifts the origin of the whole group to (centerX, radius), so every card
                        // is placed relative to that point.
                        IntOffset(
                            centerX,
                            radius
                        )
                    }
        ) {
            // original center for the circular group
            for (i in 0 until count) {
                // Cards are spread evenly, and initialRotation (in degrees) is converted to
                // radians and added. For count 4 this gives 0, π/2, π and 3π/2. When count is 0
                // the loop body never runs, so no division happens.
                val angle = (i * 2 * PI / count + initialRotation.value * PI / 180).toFloat()

                CircularCard(
                    modifier = Modifier.size(cardHeight),
                    cardCover = cardCover,
                    angle = angle,
                    radius = radius
                )
            }
        }
    }
}
