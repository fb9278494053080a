/*
 * Shows an onboarding step where a title and a slowly rotating image act as a placeholder, then a
 * card theme picked from the user's answers fades and scales in with a continue button.
 * PersonalizedCardStep holds the chosenCard state. While that state is null, CardPapering is fully
 * opaque and its GradientSpin turns whenever the page is active. Once a card is set, CardPapering
 * animates to alpha 0 and AnimatedVisibility brings in CardChosen. Leaving the page clears the
 * choice, so coming back starts the three-second wait again. Pressing continue hands the chosen
 * theme's sortIndex to the caller.
 */
package ai.lannero.ui.onboarding

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import ai.lannero.common.CardCoverImage
import ai.lannero.model.ThemeVariant
import ai.lannero.ui.conversation.ConversationResources
import ai.lannero.ui.conversation.ConversationResourceIds
import kotlinx.coroutines.delay
import settings.LocalCardCoverSettings

import kotlin.math.abs

/**
 * Lays out the picked card with equal flexible space above and below it, so the card sits centred
 * in the area above the button. If chosenCard is null, it shows the cover from
 * LocalCardCoverSettings instead.
 */
@Composable
private fun CardChosen(chosenCard: ThemeVariant?, onContinue: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.weight(1f))

        // Caps the card's height at 300 dp and draws a mostly opaque white outline with 16 dp
        // corners around it.
        val modifier = Modifier.heightIn(max = 300.dp).border(
            width = 1.dp,
            color = Color.White.copy(alpha = 0.8f),
            RoundedCornerShape(16.dp)
        )

        CardCoverImage(
            modifier = modifier,
            cardCover = chosenCard ?: LocalCardCoverSettings.current.cardCover,
            isHighQuality = true
        )

        Spacer(modifier = Modifier.weight(1f))
        PrimaryButton(
            text = stringResource(ConversationResources.continueLabel),
            onClick = onContinue
        )
    }
}

/**
 * Weights of 1, 1 and 3 split the free height so the title and spinner sit in the upper part of
 * the screen. The caller's modifier carries the fade-out alpha.
 */
@Composable
fun CardPapering(modifier: Modifier, isActivePage: Boolean) {
    Column(
        modifier = modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.weight(1f))

        Title(
            text = stringResource(UserQuestionStep.PersonalizedCard.titleRes),
        )
        Spacer(modifier = Modifier.weight(1f))
        GradientSpin(isActivePage)
        Spacer(modifier = Modifier.weight(3f))
    }
}

/**
 * Keying LaunchedEffect on play cancels the rotation when play turns false, leaving the angle
 * where it stopped. When play turns true again, the rotation restarts from 0. One full turn takes
 * 50 seconds at constant speed.
 */
@Composable
private fun GradientSpin(
    play: Boolean = true
) {
    // Track rotation angle
    var rotationAngle by remember { mutableFloatStateOf(0f) }

    // Animate rotation continuously
    LaunchedEffect(play) {
        while (play) {
            animate(
                initialValue = 0f,
                targetValue = 360f,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 50000, easing = LinearEasing),
                    repeatMode = RepeatMode.Restart
                )
            ) { value, _ ->
                rotationAngle = value
            }
        }
    }

    // Load bitmap from resources
    val bitmap = ImageBitmap.imageResource(ConversationResourceIds.spinnerImage)

    Box(
        modifier = Modifier
            .size(168.dp, 294.dp)
            .drawBehind {
                // Clip to the rounded box, then draw the oversized bitmap centred and rotated
                val clip = Path()
                // Builds a clip path from the box's own size with 12 dp corners, so the rotated
                // image never paints outside the rounded rectangle.
                clip.addRoundRect(RoundRect(Rect(Offset.Zero, size), CornerRadius(12.dp.toPx())))
                clipPath(clip) {
                    withTransform({ rotate(rotationAngle) }) {
                        // The image is drawn at twice the box size, 336×588 dp against 168×294 dp.
                        // It is shifted by half the excess, −84 dp and −147 dp, so its centre
                        // matches the centre the rotation turns around.
                        val imageWidth = 336.dp
                        val imageHeight = 588.dp
                        drawImage(
                            bitmap,
                            dstSize = IntSize(imageWidth.toPx().toInt(), imageHeight.toPx().toInt()),
                            dstOffset = IntOffset(
                                (-(imageWidth.toPx() - size.width) / 2).toInt(),
                                (-(imageHeight.toPx() - size.height) / 2).toInt()
                            )
                        )
                    }
                }
            }
            .border(
                Dp.Hairline,
                Color(0x52131314),
                RoundedCornerShape(12.dp)
            )
            .clip(RoundedCornerShape(12.dp))
    ) {
    }
}

/**
 * Takes onContinue as a callback that receives the chosen theme's sortIndex.
 */
@Composable
fun PersonalizedCardStep(
    isActivePage: Boolean,
    userAnswer: UserQuestionState,
    onContinue: (Int) -> Unit
) {

    Box(
        modifier = Modifier
            .fillMaxSize()
            .windowInsetsPadding(WindowInsets.statusBars)
            .navigationBarsPadding()
            .padding(horizontal = 24.dp)
            .padding(bottom = 24.dp)
    ) {
        var chosenCard: ThemeVariant? by remember { mutableStateOf(null) }

        // Animates from 1 to 0 once a card is chosen, so the placeholder fades while the card
        // appears.
        val cardPaperingAlpha by animateFloatAsState(if (chosenCard == null) 1f else 0f)
        CardPapering(modifier = Modifier.alpha(cardPaperingAlpha), isActivePage)
        // Restarts whenever isActivePage changes. Leaving the page clears the choice at once. If
        // the page is left during the 3000 ms delay, the coroutine is cancelled before a card is
        // set.
        LaunchedEffect(isActivePage) {
            if (!isActivePage) {
                chosenCard = null
                return@LaunchedEffect
            }
            delay(3000)
            chosenCard = ThemeVariant.fromIndex(computeCardIndex(userAnswer))
        }
        AnimatedVisibility(
            visible = chosenCard != null,
            enter = fadeIn(tween(300, easing = EaseInOut)) + scaleIn(tween(300, easing = EaseInOut))
        ) {
            // Remembered per onContinue instance, the lambda reads chosenCard when clicked and
            // does nothing if it is null by then.
            CardChosen(
                chosenCard,
                onContinue = remember(onContinue) {
                    { chosenCard?.let { onContinue(it.sortIndex) } }
                },
            )
        }

    }

}

/**
 * Compute a card index (1-20) based on the user's answers.
 * This provides a deterministic but personalized card selection.
 */
private fun computeCardIndex(state: UserQuestionState): Int {
    // The list's hash combines the element hashes in order. Any change to one answer, or to the
    // order of the converted expectations, can move the result.
    val hash = listOf(
        state.whereDidYouHear,
        state.tarotExperienceLevel,
        state.expectations.toList(),
        state.nickname,
        state.gender,
        state.birthday,
        state.selfDescription
    ).hashCode()

    // Worked example: a hash of −45 gives abs 45, then 45 % 20 = 5, plus 1 gives index 6.
    return (abs(hash) % 20) + 1
}
