/*
 * Draws a five-step rating picker: a translucent pill-shaped track with five evenly weighted dots
 * on top, and a row of five captions beneath. The caller owns the value. A tap only reports the
 * 1-based step through onRateChange. The highlighted dot moves only when the caller recomposes
 * with a new rate, because the local index is rebuilt from rate and never written here. The
 * selected dot grows to the track height with a white ring, and its opacity rises with the rate.
 */
package ai.lannero.ui.personality.components

import ai.lannero.ui.conversation.R
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.common.ui.theme.Typography

/**
 * Any rate outside 1 to 5 leaves every dot unselected; the default 0 maps to index -1, which no
 * dot matches.
 */
@Composable
fun ExaminationRatingRange(
    modifier: Modifier = Modifier,
    color: Color = Color(0xFF746CF7),
    rate: Int = 0,
    onRateChange: (Int) -> Unit,
) {
    // rate is 1-based, the dot index 0-based
    val selectedIndex = remember(rate) { mutableIntStateOf(rate - 1) }
    // Higher rates get a more opaque highlight
    val alpha = remember(rate) {
        (rate.toFloat() / 5 * 0.8f + 0.2f).coerceIn(0f, 1f)
    }
    // Box stacks its children in order, so the track drawn first sits behind the dot row.
    Box(
        modifier = modifier
    ) {
        // The 42 dp height matches the selected dot and each dot cell, so the enlarged dot fills
        // the track exactly; a 50 percent corner gives the track round ends.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(42.dp)
                .clip(RoundedCornerShape(50))
                .background(color.copy(alpha = 0.3f))
        )

        Column {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top
            ) {
                // The fixed count of five keeps the per-dot animation states in a stable call
                // order across recompositions.
                repeat(5) { index ->
                    val isSelected = selectedIndex.intValue == index

                    // Each dot animates over 300 ms between 16 dp and 42 dp whenever the selection
                    // moves onto it or away from it.
                    val sizeAnimation by animateDpAsState(
                        targetValue = when {
                            isSelected -> 42.dp
                            else -> 16.dp
                        },
                        animationSpec = tween(300)
                    )

                    Box(
                        modifier = Modifier
                            .height(42.dp)
                            .weight(1f),
                        contentAlignment = Alignment.Center
                    ) {
                        Box(
                            modifier = Modifier
                                .size(sizeAnimation)
                                .clip(CircleShape)
                                .let {
                                    if (isSelected) {
                                        it.border(4.dp, Color.White, RoundedCornerShape(50))
                                    } else {
                                        it
                                    }
                                }
                                .background(
                                    if (index == selectedIndex.intValue) {
                                        // Rate 3 gives 3 / 5 * 0.8 + 0.2 = 0.68 alpha, rate 5
                                        // gives 1.0 and rate 1 gives 0.36, while every other dot
                                        // stays at 0.5.
                                        color.copy(alpha = alpha)
                                    } else {
                                        color.copy(alpha = 0.5f)
                                    }
                                )
                                .clickable {
                                    // Because clickable comes after size and clip, the tap target
                                    // is the dot itself, which is only 16 dp across while
                                    // unselected.
                                    onRateChange(index + 1)
                                }
                        )
                    }
                }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = 42.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                repeat(5) { index ->
                    val isSelected = selectedIndex.intValue == index
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The descriptor array needs at least five entries, since index runs from
                        // 0 to 4.
                        Text(
                            text = stringArrayResource(R.array.personality_rating_descriptors)[index],
                            textAlign = TextAlign.Center,
                            style = when {
                                isSelected -> Typography.bodySmall
                                else -> Typography.labelMedium
                            }
                        )
                    }
                }
            }
        }
    }
}
