/*
 * Draws a horizontal row of small round dots, one per page: the dot whose index equals currentPage
 * takes activeColor and every other dot takes inactiveColor.
 */
package ai.lannero.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.shape.CircleShape

@Composable
fun DotsIndicator(
    modifier: Modifier = Modifier,
    currentPage: Int,
    itemCount: Int,
    activeColor: Color,
    inactiveColor: Color
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Indices run from 0 to itemCount - 1, so currentPage is zero-based. A currentPage outside
        // that range highlights no dot, and an itemCount of zero or less draws nothing.
        repeat(itemCount) { index ->
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .clip(CircleShape)
                    .background(
                        if (index == currentPage) activeColor else inactiveColor
                    )
            )
        }
    }
}
