/*
 * Supplies two AnimatedVisibility wrappers for navigation screens. Both use the same 200 ms tween
 * with FastOutSlowInEasing. AnimatedScreen only fades. AnimatedSubScreen joins the fade with a
 * horizontal slide over 30% of the content width, and the + operator runs the two together.
 */
package ai.lannero.ui.navigation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.Composable

/**
 * A positive offset puts the start position to the right. For a width of 1080 px, (1080 *
 * 0.3f).toInt() = 324, so the content slides 324 px leftward into place.
 */
private val SlideInOffsetLambda = { fullWidth: Int -> (fullWidth * 0.3f).toInt() }
/**
 * This offset is also positive, so on exit the content moves right by the same 30% while it fades
 * out.
 */
private val SlideOutOffsetLambda = { fullWidth: Int -> (fullWidth * 0.3f).toInt() }
private val animationEasing = FastOutSlowInEasing

/**
 * Fades the content in and out.
 */
@Composable
fun AnimatedScreen(
    visible: Boolean,
    content: @Composable AnimatedVisibilityScope.() -> Unit
) {
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(tween(durationMillis = 200, easing = animationEasing)),
        exit = fadeOut(tween(durationMillis = 200, easing = animationEasing)),
        content = content
    )
}

/**
 * Fades and slides the content in and out.
 */
@Composable
fun AnimatedSubScreen(
    visible: Boolean,
    content: @Composable AnimatedVisibilityScope.() -> Unit
) {
    // Enter and exit use equal durations, so fade and slide start and finish together.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(tween(durationMillis = 200, easing = animationEasing))
            + slideInHorizontally(tween(durationMillis = 200, easing = animationEasing), SlideInOffsetLambda),
        exit = fadeOut(tween(durationMillis = 200, easing = animationEasing))
            + slideOutHorizontally(tween(durationMillis = 200, easing = animationEasing), SlideOutOffsetLambda),
        content = content
    )
}
