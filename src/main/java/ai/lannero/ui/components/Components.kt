/*
 * Defines small shared Compose pieces for a waiting screen: a text that flips through a list of
 * messages, a faint hairline divider, and a circular indicator whose progress is driven by time
 * rather than by real work. FlipText and rememberProgressAnimatable follow the same pattern: a
 * remembered Animatable is driven by a coroutine started once per entry into composition, and the
 * layers read its value when they draw. ProgressiveCircularProgressIndicator reads its progress
 * from rememberProgressAnimatable.
 */
package ai.lannero.ui.components

import ai.lannero.ui.conversation.R
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.lineSeparatorSecondary

/**
 * Needs at least two texts, because the first two entries are read directly. Every 2.8 seconds (a
 * 2.2 s pause plus a 0.6 s flip), it rolls from the shown text to the next one.
 */
@Composable
fun FlipText(
    modifier: Modifier = Modifier,
    texts: List<String> = progressTexts(),
    textStyle: TextStyle = LocalTextStyle.current,
) {
    val scope = rememberCoroutineScope()
    val rotation = remember { Animatable(0f) }
    // The remembered initial values are read only once, so later changes to texts do not reset the
    // shown pair.
    var currentText by remember { mutableStateOf(texts[0]) }
    var nextText by remember { mutableStateOf(texts[1]) }

    // Flip logic
    LaunchedEffect(Unit) {
        // Launching in the remembered scope ties the endless loop to this composable, so the loop
        // is cancelled when the composable leaves composition.
        scope.launch {
            while (true) {
                delay(2200L)
                // During the flip, the old text tips away about its bottom edge while the new text
                // swings up from edge-on about its top edge.
                rotation.animateTo(
                    targetValue = 90f,
                    animationSpec = tween(600, easing = LinearOutSlowInEasing)
                )
                // Next text enters
                currentText = nextText
                // Pick next text
                nextText = texts[(texts.indexOf(nextText) + 1) % texts.size]
                // Snapping after the swap leaves the new current text flat and puts the next layer
                // back at -90 degrees, edge-on, so no jump is visible.
                rotation.snapTo(0f)
            }
        }
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // Flipping page effect: two text layers overlapping
        Text(
            text = currentText,
            modifier = Modifier.graphicsLayer {
                // The value is read inside graphicsLayer, so each animation frame only redraws the
                // layer and does not recompose it.
                rotationX = rotation.value
                transformOrigin = TransformOrigin(1f, 1f)
            },
            style = textStyle
        )
        Text(
            text = nextText,
            modifier = Modifier.graphicsLayer {
                rotationX = rotation.value - 90f
                transformOrigin = TransformOrigin(1f, 0f)
            },
            style = textStyle
        )
    }
}

@Composable
fun ItemDivider(modifier: Modifier = Modifier) {
    // A hairline keeps the divider at the thinnest line the display can draw, and 16% alpha keeps
    // it faint.
    HorizontalDivider(
        modifier = modifier,
        thickness = Dp.Hairline,
        color = ColorTokens.lineSeparatorSecondary.copy(alpha = 0.16f)
    )
}

@Composable
fun ProgressiveCircularProgressIndicator(
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.primary,
    strokeWidth: Dp = 4.dp,
) {
    val rotation = rememberProgressAnimatable()
    // The progress lambda reads the animated value as each frame is drawn. The transparent track
    // shows only the growing arc.
    CircularProgressIndicator(
        progress = { rotation.value },
        modifier = modifier,
        color = color,
        strokeWidth = strokeWidth,
        trackColor = Color.Transparent,
        strokeCap = StrokeCap.Round
    )
}

@Composable
private fun progressTexts(): List<String> {
    return listOf(
        stringResource(R.string.progress_text_1),
        stringResource(R.string.progress_text_2),
        stringResource(R.string.progress_text_3),
        stringResource(R.string.progress_text_4),
        stringResource(R.string.progress_text_5),
        stringResource(R.string.progress_text_6),
        stringResource(R.string.progress_text_7),
        stringResource(R.string.progress_text_8),
        stringResource(R.string.progress_text_9),
        stringResource(R.string.progress_text_10),
        stringResource(R.string.progress_text_11),
        stringResource(R.string.progress_text_12),
        stringResource(R.string.progress_text_13),
        stringResource(R.string.progress_text_14),
        stringResource(R.string.progress_text_15),
        stringResource(R.string.progress_text_16),
    )
}

@Composable
fun rememberProgressAnimatable(): Animatable<Float, AnimationVector1D> {
    val scope = rememberCoroutineScope()
    val progress = remember { Animatable(0f) }
    // The three animateTo calls suspend in turn, so each stage starts when the previous one ends:
    // 0.4 at 2 s, 0.7 at 7 s, 0.95 at 27 s. After that the value stays at 0.95 and never reaches
    // 1.
    LaunchedEffect(Unit) {
        scope.launch {
            // up to 40% in 2 seconds
            progress.animateTo(
                targetValue = 0.4f,
                animationSpec = tween(durationMillis = 2000)
            )

            // 40% to 70% in 5 seconds
            progress.animateTo(
                targetValue = 0.7f,
                animationSpec = tween(durationMillis = 5000)
            )

            // 70% to 95% in 20 seconds
            progress.animateTo(
                targetValue = 0.95f,
                animationSpec = tween(durationMillis = 20000)
            )
        }
    }
    // The Animatable is remembered, so it restarts from 0 when the caller re-enters composition.
    return progress
}
