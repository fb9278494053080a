/*
 * Shows text that fades in, shrinks from double size and loses its blur, one piece at a time, with
 * each piece starting a little after the one before. AnimatedTextItem animates one string after a
 * delay. AnimatedTextRow lays the pieces out in a wrapping row and staggers their starts.
 * MultipleLineAnimatedTextRow chains rows, so that each line begins after the previous one ends.
 * Only the last piece of the last line passes on the finished callback. splitIntoWords makes such
 * pieces from locale-aware word boundaries.
 */
package ai.lannero.ui.onboarding

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import android.icu.text.BreakIterator
import java.util.Locale
import kotlinx.coroutines.delay

@Composable
public fun AnimatedTextItem(
    text: String,
    textStyle: TextStyle,
    delayMillis: Long,
    durationMillis: Int = 300, // Animation duration
    finishedListener: (() -> Unit)? = null
) {

    // Keyed on text, so a new string resets this to false and the animation plays again from the
    // hidden state.
    var isVisible by remember(text) { mutableStateOf(false) }

    // Trigger the animation on show, with a delay
    LaunchedEffect(text) {
        // LaunchedEffect restarts when text changes, so the delay is counted again for each new
        // string.
        delay(delayMillis)
        isVisible = true
    }

    // Animate alpha, scale, and blur
    val alpha by animateFloatAsState(
        targetValue = if (isVisible) 1f else 0f,
        animationSpec = tween(
            durationMillis = durationMillis,
            easing = FastOutSlowInEasing
        ),
        finishedListener = { finishedListener?.invoke() }
    )

    // Only the alpha animation reports completion; scale and blur use the same duration and
    // easing, so they end at the same moment.
    val scale by animateFloatAsState(
        targetValue = if (isVisible) 1f else 2f,
        animationSpec = tween(
            durationMillis = durationMillis,
            easing = FastOutSlowInEasing
        )
    )

    val blurRadius by animateFloatAsState(
        targetValue = if (isVisible) 0f else 8f,
        animationSpec = tween(
            durationMillis = durationMillis,
            easing = FastOutSlowInEasing
        )
    )

    // A transform origin of (0, 0.5) keeps the left edge at mid-height fixed, so the text shrinks
    // toward its start rather than its centre.
    BasicText(
        text = text,
        modifier = Modifier
            .graphicsLayer(
                scaleX = scale,
                scaleY = scale,
                alpha = alpha,
                transformOrigin = TransformOrigin(0f, 0.5f)
            )
            .blur(blurRadius.dp, BlurredEdgeTreatment(RoundedCornerShape(4.dp))),
        style = textStyle
    )
}


@OptIn(ExperimentalLayoutApi::class)
@Composable
public fun AnimatedTextRow(
    characters: List<String>,
    textStyle: TextStyle = TextStyle(fontSize = 24.sp),
    delayMillis: Long = 0,
    durationMillisPerChar: Int = 250,
    finishedListener: (() -> Unit)? = null
) {
    // Use FlowRow for automatic wrapping
    FlowRow(
        // Arrangement of the children
        horizontalArrangement = Arrangement.Start,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Only the last item reports the end of the row animation
        val lastItemFinishedListener: () -> Unit = remember(finishedListener) {
            { finishedListener?.invoke() }
        }
        // Changing the list discards every child's remembered state, so all pieces replay even
        // where a string is unchanged.
        key(characters) {
            // Starts are spaced by an integer third of the duration: with 250 ms that is 83 ms, so
            // index 3 with delayMillis 100 starts at 349 ms.
            characters.forEachIndexed { index, char ->
                AnimatedTextItem(
                    text = char,
                    textStyle = textStyle,
                    delayMillis = (index * (durationMillisPerChar / 3)).toLong() + delayMillis,
                    durationMillis = durationMillisPerChar,
                    finishedListener = if (index == characters.lastIndex) lastItemFinishedListener else null
                )
            }
        }
    }
}


@Composable
public fun MultipleLineAnimatedTextRow(
    charactersLines: List<List<String>>,
    textStyle: TextStyle = TextStyle(fontSize = 24.sp),
    delayMillis: Long = 0,
    lineInterval: Int = 250,
    durationMillisPerChar: Int = 250,
    finishedListener: (() -> Unit)? = null
) {
    // The fold's lambda returns the next line's start time, and the list it builds is dropped. For
    // example, with three pieces, 250 ms per piece, an initial delay of 0 and an interval of 250,
    // the last piece starts at 166 ms. It ends at 416 ms, so the next line starts at 666 ms.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
        // Each line starts after the previous line has finished plus the line interval
        charactersLines.runningFoldIndexed(delayMillis) { index, currentLineDelay, characters ->
            AnimatedTextRow(
                characters = characters,
                textStyle = textStyle,
                delayMillis = currentLineDelay,
                durationMillisPerChar = durationMillisPerChar,
                finishedListener = if (index == charactersLines.lastIndex) finishedListener else null
            )

            (characters.lastIndex * (durationMillisPerChar / 3) + durationMillisPerChar) +
                    currentLineDelay +
                    lineInterval
        }
    }
}

/**
 * Returns the text between each pair of consecutive boundaries, so spaces and punctuation become
 * pieces of their own, and joining the list restores the string.
 */
public fun String.splitIntoWords(locale: Locale): List<CharSequence> {
    val iterator = BreakIterator.getWordInstance(locale).apply { setText(this@splitIntoWords) }

    val characters = mutableListOf<CharSequence>()
    var start = iterator.first()
    var end = iterator.next()

    // For an empty string the first next() returns DONE, so the result is an empty list.
    while (end != BreakIterator.DONE) {
        val word = substring(start, end)
        if (word.isNotEmpty()) {
            characters.add(word)
        }
        start = end
        end = iterator.next()
    }

    return characters
}
