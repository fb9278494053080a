/*
 * Shows a transparent, centered top app bar with a title, a navigation button and exit actions
 * supplied by MainActions. The navigation button and the system back gesture both call
 * onNavigationIconClick, so the two behave the same. A flag switches the button glyph between a
 * close cross and a back arrow. The icons in the bar draw in the surface text color at slightly
 * reduced opacity.
 */
package ai.lannero.ui.navigation

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainAppBar(
    modifier: Modifier = Modifier,
    showCloseInsteadBack: Boolean = false,
    title: @Composable () -> Unit,
    onExit: () -> Unit,
    onNavigationIconClick: () -> Unit,
) {
    // While this bar is in composition, system back presses are intercepted and sent to the same
    // handler as the navigation icon instead of the default back behavior.
    BackHandler(onBack = onNavigationIconClick)
    CenterAlignedTopAppBar(
        title = title,
        modifier = modifier.statusBarsPadding(),
        navigationIcon = {
            IconButton(onClick = onNavigationIconClick) {
                // Only the glyph changes with showCloseInsteadBack; the click handler stays
                // onNavigationIconClick either way.
                Icon(
                    imageVector = if (showCloseInsteadBack) {
                        Icons.Filled.Close
                    } else {
                        Icons.AutoMirrored.Filled.ArrowBack
                    },
                    contentDescription = ""
                )
            }
        },
        actions = { MainActions(onExit = onExit) },
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
            containerColor = Color.Transparent,
            actionIconContentColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.88f),
            navigationIconContentColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.88f),
        ),
    )
}
