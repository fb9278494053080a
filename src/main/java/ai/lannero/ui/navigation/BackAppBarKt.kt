/*
 * Builds top app bars with a back arrow on top of Material3 TopAppBar. The first BackAppBar
 * overload needs a modifier, makes the click action optional and leaves system back alone. The
 * second needs the click action, adds display-cutout padding and also sends system back to that
 * action through BackHandler unless disableBackHandler is true. BackAppBarWithBackHandler
 * delegates to the second overload with the handler on. In both overloads, containerColor fills
 * the bar and contentColor tints the navigation and action icons.
 */
package ai.lannero.ui.navigation

import ai.lannero.util.DebouncedClickable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutoutPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * With the default empty click action, the arrow shows but does nothing, and system back keeps
 * whatever behaviour the screen already has.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BackAppBar(
    modifier: Modifier,
    containerColor: Color = Color.Transparent,
    contentColor: Color = MaterialTheme.colorScheme.onSurface.copy(alpha = .88f),
    windowInsets: WindowInsets = TopAppBarDefaults.windowInsets,
    title: @Composable () -> Unit = AppbarComposables.`appbarLambda$3`,
    actions: @Composable RowScope.() -> Unit = AppbarComposables.`appbarLambda$4`,
    onNavigationIconClick: () -> Unit = {},
) {
    // The icon's click goes through DebouncedClickable with a 500 ms window, not straight to
    // onNavigationIconClick.
    val debouncedClick = DebouncedClickable(500L) { onNavigationIconClick() }
    // Passing containerColor as scrolledContainerColor too keeps the bar one colour when content
    // scrolls under it.
    TopAppBar(
        title = title,
        modifier = modifier,
        navigationIcon = {
            IconButton(onClick = debouncedClick) {
                // Tinted with contentColor, which defaults to the theme's onSurface at 0.88 alpha.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "",
                    tint = contentColor
                )
            }
        },
        actions = actions,
        windowInsets = windowInsets,
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = containerColor,
            scrolledContainerColor = containerColor,
            navigationIconContentColor = contentColor,
            actionIconContentColor = contentColor
        )
    )
}

// 重载,但是反过来的
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BackAppBar(
    modifier: Modifier = Modifier,
    containerColor: Color = Color.Transparent,
    contentColor: Color = MaterialTheme.colorScheme.onSurface.copy(alpha = .88f),
    windowInsets: WindowInsets = TopAppBarDefaults.windowInsets,
    title: @Composable () -> Unit = AppbarComposables.`appbarLambda$5`,
    actions: @Composable RowScope.() -> Unit = AppbarComposables.`appbarLambda$6`,
    disableBackHandler: Boolean = false,
    onNavigationIconClick: () -> Unit,
) {
    // Unlike the other overload, the caller's modifier also keeps clear of a display cutout.
    val modifierWithPadding = modifier.displayCutoutPadding()
    // Only the icon's click goes through this 500 ms debounce; the BackHandler below calls
    // onNavigationIconClick directly on each system back.
    val debouncedClick = DebouncedClickable(500L) { onNavigationIconClick() }
    // Apart from the padded modifier, this bar is built the same way as in the other overload, so
    // a visual change must be made in both.
    TopAppBar(
        title = title,
        modifier = modifierWithPadding,
        navigationIcon = {
            IconButton(onClick = debouncedClick) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = "",
                    tint = contentColor
                )
            }
        },
        actions = actions,
        windowInsets = windowInsets,
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = containerColor,
            scrolledContainerColor = containerColor,
            navigationIconContentColor = contentColor,
            actionIconContentColor = contentColor
        )
    )
    //处理返回事件
    BackHandler(
        enabled = !disableBackHandler,
        onBack = { onNavigationIconClick() }
    )
}

/**
 * A back app bar whose icon and the system back both call onBack (the icon's click debounced).
 */
@Composable
fun BackAppBarWithBackHandler(
    modifier: Modifier = Modifier,
    title: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
    onBack: () -> Unit,
) {
    // Naming disableBackHandler here is what picks the overload with BackHandler, since the other
    // BackAppBar has no such parameter.
    BackAppBar(
        modifier = modifier,
        title = title,
        actions = actions,
        disableBackHandler = false,
        onNavigationIconClick = onBack,
    )
}
