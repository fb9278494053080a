/*
 * A three-dot loading indicator. One infinite transition drives a phase from 0 to 3 every 900 ms.
 * The dot whose index equals the phase's integer part is drawn fully opaque, and the other two
 * stay at 30% alpha.
 */
package ai.lannero.ui.divination

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Three dots that pulse one after another while an answer is loading. */
@Composable
fun IndicatorDots(
    modifier: Modifier = Modifier,
    indicatorDotSpace: Dp = 4.dp,
    indicatorDotSize: Dp = 8.dp,
) {
    val transition = rememberInfiniteTransition(label = "dots")
    // tween uses its default easing, so the phase does not move evenly and the three dots are not
    // lit for equal times. Restart jumps back to 0 after each cycle. For example, a phase of 1.7
    // truncates to 1, which lights the middle dot.
    val phase by transition.animateFloat(
        initialValue = 0f,
        targetValue = 3f,
        animationSpec = infiniteRepeatable(tween(900), RepeatMode.Restart),
        label = "phase",
    )
    Row(modifier = modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(indicatorDotSpace)) {
        // Indices 0, 1 and 2 match phase.toInt(). At the final value 3 no dot matches, so all
        // three are dim for that instant.
        repeat(3) { i ->
            Box(
                Modifier
                    .size(indicatorDotSize)
                    .alpha(if (phase.toInt() == i) 1f else 0.3f)
                    .background(MaterialTheme.colorScheme.onSurface, CircleShape),
            )
        }
    }
}
