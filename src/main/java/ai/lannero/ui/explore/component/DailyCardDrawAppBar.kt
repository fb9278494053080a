/*
 * Shows a transparent top app bar with a large medium-weight title and a back arrow. Tapping the
 * arrow calls the supplied callback, which by default does nothing.
 */
package ai.lannero.ui.explore.component

import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import net.fenbevo.donut.common.ui.Fonts

/**
 * TopAppBar is marked experimental in Material 3, so the opt-in is required to call it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DailyCardDrawAppBar(
    modifier: Modifier = Modifier,
    title: String,
    onNavigationIconClick: () -> Unit = {},
) {
    // statusBarsPadding is chained after the caller's modifier, so the bar sits below the system
    // status bar even when a custom modifier is passed.
    TopAppBar(
        modifier = modifier.statusBarsPadding(),
        title = {
            Text(
                text = title,
                fontSize = 29.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = Fonts.defaultFamily,
            )
        },
        navigationIcon = {
            IconButton(onClick = onNavigationIconClick) {
                // The auto-mirrored arrow flips in right-to-left layouts; the content description
                // is an empty string rather than null.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "",
                )
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
    )
}
