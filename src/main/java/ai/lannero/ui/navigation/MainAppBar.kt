package ai.lannero.ui.navigation

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * Top bar on a transparent container; status-bar padding is added to the caller's modifier.
 */
@Composable
fun MainAppBar(
    modifier: Modifier = Modifier,
    showCloseInsteadBack: Boolean = false,
    title: @Composable () -> Unit,
    onExit: () -> Unit,
    onNavigationIconClick: () -> Unit,
) {
    // System back calls the same callback as the navigation icon, so both behave the same while
    // this bar is composed.
    BackHandler(onBack = onNavigationIconClick)
    CenterAlignedTopAppBar(
        title = title,
        modifier = modifier.statusBarsPadding(),
        navigationIcon = {
            IconButton(onClick = onNavigationIconClick) {
                // Only the icon depends on showCloseInsteadBack; the click action is the same.
                Icon(
                    imageVector = if (showCloseInsteadBack) {
                        u0.f_2.a(s0.a_2.a.a())
                    } else {
                        i.g_2.a(h.a_2.a)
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
