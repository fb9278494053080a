/*
 * Draws a wheel of face-down cards, lets a drag turn it and a tap draw one card. Rotation and the
 * chosen card are remembered state: the drag changes the angle of every card, and the first tap
 * fixes chosen. Setting chosen disables all taps and shows the face-up card as a shared element
 * over the wheel.
 */
package ai.lannero.ui.components.drawing

import ai.lannero.common.CardCoverImage
import ai.lannero.common.toTarotCard
import ai.lannero.ui.components.tarot.TarotCardImage
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import tech.cylato.api.TarotCardChoice
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * A wheel of cardCount face-down cards, centred off the right edge. A horizontal drag turns the
 * wheel; tapping a card draws randomNewCard, shows it face up in the middle (the shared element
 * "selected_card_key", which the card row picks up) and hands it to onConfirm. One card is drawn
 * per visit: later taps are ignored.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun SharedTransitionScope.circularCardLayout(
    modifier: Modifier = Modifier,
    animatedContentScope: AnimatedContentScope,
    cardCount: Int,
    randomNewCard: () -> TarotCardChoice,
    onConfirm: (TarotCardChoice) -> Unit,
    paddingValues: PaddingValues = PaddingValues(),
    cardScreenPadding: PaddingValues = PaddingValues(),
    cardHeight: Dp = 140.dp,
) {
    // The rotation is in degrees and added to every card's angle. It is never wrapped, which the
    // trigonometry below tolerates.
    var rotationDegrees by remember { mutableFloatStateOf(0f) }
    // This stays null until the first tap. Being remembered, it resets when the composable leaves
    // and returns.
    var chosen by remember { mutableStateOf<TarotCardChoice?>(null) }
    val density = LocalDensity.current
    BoxWithConstraints(
        modifier
            .padding(paddingValues)
            .padding(cardScreenPadding)
            .pointerInput(Unit) {
                // Each pixel dragged turns the wheel by 1/8 degree: an 80 px drag turns it 10
                // degrees.
                detectHorizontalDragGestures { _, dragAmount -> rotationDegrees += dragAmount / 8f }
            },
        contentAlignment = Alignment.Center,
    ) {
        // The ring's centre sits 20dp past the right edge, so only the left arc shows. For
        // example, with a width of 1080 px at density 3, the centre is at 1080 + 60 = 1140 px.
        val centerX = constraints.maxWidth + with(density) { 20.dp.roundToPx() }
        // With a height of 2000 px and a 140dp card (420 px), the radius is (2000 - 420) / 2 = 790
        // px. That centres the cards vertically, and the leftmost card starts at 1140 - 790 = 350
        // px.
        val radius = (constraints.maxHeight - with(density) { cardHeight.roundToPx() }) / 2
        // The offset moves the ring's centre to (centerX, radius). The cards are placed from
        // there.
        Box(Modifier.fillMaxSize().offset { IntOffset(centerX, radius) }) {
            for (i in 0 until cardCount) {
                // Cards are spaced 2π/cardCount apart, and the rotation is converted to radians.
                // With 12 cards, i = 3 sits at π/2 plus the rotation. A cardCount of 0 draws
                // nothing and never divides.
                val angle = (i * 2 * PI / cardCount + rotationDegrees * PI / 180).toFloat()
                CardCoverImage(
                    modifier = Modifier
                        .size(cardHeight)
                        .graphicsLayer {
                            // The translation is in pixels from the ring centre, taken along the
                            // card's angle.
                            translationX = radius * cos(angle)
                            translationY = radius * sin(angle)
                        }
                        .rotate((Math.toDegrees(angle.toDouble()) + 90).toFloat())
                        .clickable(enabled = chosen == null) {
                            // The drawn card comes from randomNewCard, not from which card was
                            // tapped.
                            val card = randomNewCard()
                            // chosen is set before onConfirm, so the wheel is already disabled
                            // whatever onConfirm does.
                            chosen = card
                            onConfirm(card)
                        },
                )
            }
        }
        // The face-up card is centred by the outer box's Center alignment, and its shared key lets
        // the card row animate it in.
        chosen?.let { card ->
            TarotCardImage(
                modifier = Modifier
                    .height(cardHeight)
                    .sharedElement(
                        state = rememberSharedContentState(key = "selected_card_key"),
                        animatedVisibilityScope = animatedContentScope,
                    ),
                card = card.toTarotCard(),
                cornerRadius = 8.dp,
            )
        }
    }
}
