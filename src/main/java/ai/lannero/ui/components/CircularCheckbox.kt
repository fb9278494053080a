/*
 * Draws a 16 dp round checkbox whose fill, border and check icon all follow `checked`, and reports
 * taps by passing the flipped value to `onCheckedChange`. The caller holds the state and must feed
 * the new value back in before the look changes.
 */
package ai.lannero.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.CheckboxColors
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.shape.CircleShape

/**
 * Clicking never changes `checked` by itself; with `enabled` false the tap handler is off, but the
 * colors chosen here do not depend on `enabled`.
 */
@Composable
fun CircularCheckbox(
    checked: Boolean,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: CheckboxColors = CheckboxDefaults.colors(),
    onCheckedChange: (Boolean) -> Unit,
) {
    // Clip comes first so the background, border and click ripple stay inside the circle; when
    // checked the border is 0 dp and matches the fill, so only a solid disc shows, while unchecked
    // gets a 1 dp ring.
    Box(
        modifier =
            modifier
                .size(16.dp)
                .clip(CircleShape)
                .background(
                    color = if (checked) colors.checkedBoxColor else colors.uncheckedBoxColor,
                ).border(
                    width = if (checked) 0.dp else 1.dp,
                    color = if (checked) colors.checkedBoxColor else colors.uncheckedBorderColor,
                    shape = CircleShape,
                ).clickable(
                    enabled = enabled,
                    onClick = { onCheckedChange(!checked) },
                ).drawBehind {
                    // Paints a disc with radius half the smaller side, 8 dp for the 16 dp box, in
                    // the checked fill color.
                    if (checked) {
                        drawCircle(
                            color = colors.checkedBoxColor,
                            radius = size.minDimension / 2,
                        )
                    }
                },
        contentAlignment = Alignment.Center,
    ) {
        if (checked) {
            // With 2 dp padding on each side, the icon draws in 12 dp of the 16 dp box.
            Icon(
                Icons.Filled.Check,
                contentDescription = null,
                tint = colors.checkedCheckmarkColor,
                modifier = Modifier.matchParentSize().padding(2.dp),
            )
        }
    }
}
