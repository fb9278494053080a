/*
 * Draws a pill-shaped row of text tabs, highlights the selected one with a raised indicator and
 * reports taps through onSelect. The tab text is read from onText for each index. The tab text
 * also decides the row width: the longest string is measured in the tab text style, and the row is
 * sized so every tab gets that width plus spacing. The caller owns the selection state and must
 * pass the new index back as selectedIndex after onSelect, because this composable keeps no
 * selection state of its own.
 */
package ai.lannero.ui.navigation

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import net.fenbevo.donut.common.exts.isLightTheme

/**
 * Added on both sides of the computed tab width when the row is sized from its text.
 */
private val TabPadding = 8.dp

@Composable
fun SimpleTextTabRow(
    modifier: Modifier = Modifier,
    count: Int,
    computeWidthByText: Boolean = true,
    onText: @Composable (Int) -> String,
    onLabel: @Composable (Int) -> Unit = {},
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
) {
    val textMeasurer = rememberTextMeasurer()
    var longestTabText = ""
    // The longest text is chosen by character count, not by rendered width; on a tie the earlier
    // tab wins because the check uses a strict greater-than.
    repeat(count) {
        if (onText(it).length > longestTabText.length) {
            longestTabText = onText(it)
        }
    }
    val density = LocalDensity.current
    val style = TextStyle(
        fontSize = 15.sp,
        lineHeight = 22.sp,
        fontWeight = FontWeight.Bold,
    )
    // Every tab gets the measured width of the longest text plus 20.dp
    val tabWidth = remember(onText) {
        // The result is the width of the whole row of tabs, recomputed only when the onText lambda
        // instance changes. For example, with 3 tabs and a longest text 60dp wide, the width is
        // 60×3 + 3×20 = 240dp, and the row becomes 256dp after the padding.
        with(density) {
            textMeasurer.measure(longestTabText, style = style, maxLines = 1).size.width.toDp() * count +
                (count * 20).dp
        }
    }
    // The theme picks the container color, which shows behind the unselected tabs.
    val tabIndicatorColor = if (isLightTheme()) Color(0x3FDDDDDE) else Color(0x1FCFCFE1)
    // When computeWidthByText is false, the caller's modifier alone sizes the row.
    val modTabRow = if (computeWidthByText) {
        modifier.width(tabWidth + TabPadding * 2)
    } else {
        modifier
    }
    // If selectedIndex is outside the tab positions, the indicator falls back to the first tab.
    // The indicator is a 32dp pill inset by 2dp with a small shadow. With divider = {}, no line is
    // drawn under the tabs.
    TabRow(
        selectedTabIndex = selectedIndex,
        modifier = modTabRow.clip(CircleShape),
        containerColor = tabIndicatorColor,
        indicator = { tabPositions ->
            TabRowDefaults.SecondaryIndicator(
                modifier = Modifier
                    .zIndex(0f)
                    .tabIndicatorOffset(
                        if (selectedIndex in tabPositions.indices) tabPositions[selectedIndex] else tabPositions[0]
                    )
                    .padding(2.dp)
                    .shadow(1.dp, CircleShape)
                    .clip(CircleShape),
                height = 32.dp,
                color = MaterialTheme.colorScheme.primary
            )
        },
        divider = {}
    ) {
        repeat(count) {
            // Tabs sit at zIndex 1 above the indicator's zIndex 0, so the text draws over the
            // highlight. Both selected and unselected content use onSurface, so only the indicator
            // marks the selection.
            Tab(
                selected = selectedIndex == it,
                onClick = { onSelect(it) },
                modifier = Modifier.zIndex(1f).clip(RoundedCornerShape(14.dp)).height(32.dp),
                selectedContentColor = MaterialTheme.colorScheme.onSurface,
                unselectedContentColor = MaterialTheme.colorScheme.onSurface,
                content = {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = onText(it),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold,
                            lineHeight = 22.sp,
                            maxLines = 1,
                        )
                        // onLabel is drawn after the text in the same row, for example a badge; by
                        // default it draws nothing.
                        onLabel(it)
                    }
                }
            )
        }
    }
}
