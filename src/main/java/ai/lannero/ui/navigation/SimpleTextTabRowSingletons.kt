/*
 * Holds fixed composable lambdas that draw SimpleTextTabRow with two tabs in set states. The fifth
 * lambda places the third and fourth side by side, each inside its own CylatoTheme, so one row
 * shows tab 0 selected and the other tab 1.
 */
package ai.lannero.ui.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.common.ui.theme.CylatoTheme

/**
 * Each lambda is a val of an object, so it is built once when the object initializes and then
 * reused.
 */
private object SimpleTextTabRowSingletons {
    internal val firstTabRowContent: @Composable (Int) -> Unit = {}

    internal val secondTabRowContent: @Composable () -> Unit = {}

    /**
     * Clicks are ignored by the empty onSelect, so tab 0 stays selected.
     */
    internal val thirdTabRowContent: @Composable () -> Unit = {
        Box(
            modifier =
                Modifier
                    .height(64.dp)
                    .background(MaterialTheme.colorScheme.surface),
            contentAlignment = Alignment.TopStart,
        ) {
            // Index 0 maps to the short label and any other index to the longer one, giving tabs
            // of unequal width.
            SimpleTextTabRow(
                count = 2,
                onText = { index -> if (index == 0) "Tab 0" else "Tab 123456" },
                selectedIndex = 0,
                onSelect = {},
            )
        }
    }

    /**
     * The only difference from the third lambda is that the longer tab, index 1, is selected.
     */
    internal val fourthTabRowContent: @Composable () -> Unit = {
        Box(
            modifier =
                Modifier
                    .height(64.dp)
                    .background(MaterialTheme.colorScheme.surface),
            contentAlignment = Alignment.TopStart,
        ) {
            SimpleTextTabRow(
                count = 2,
                onText = { index -> if (index == 0) "Tab 0" else "Tab 123456" },
                selectedIndex = 1,
                onSelect = {},
            )
        }
    }

    /**
     * This must be declared after the third and fourth lambdas, because vals initialize in order
     * and it reads both.
     */
    internal val fifthTabRowContent: @Composable () -> Unit = {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The surface background is read inside each lambda, so it takes the colors of its own
            // CylatoTheme wrapper: light on the left, dark on the right.
            CylatoTheme(content = thirdTabRowContent)
            CylatoTheme(darkTheme = true, content = fourthTabRowContent)
        }
    }
}
