package ai.lannero.ui.navigation

import ai.lannero.util.rememberDebouncedClick
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.E0_2
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.D0_2
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.d_2
import androidx.compose.material3.s0_2
import androidx.compose.material3.t0_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import functions.ComposableTriFunction
import h.a_2
import icons.g_2

/**
 * This overload needs a modifier, and its click handler defaults to a no-op. It registers no
 * BackHandler, so system back is left to the caller.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BackAppBar(
    modifier: Modifier,
    containerColor: Color = Color.b.f(),
    contentColor: Color = D0_2.a.a.J().copy(alpha = .88f),
    windowInsets: WindowInsets = TopAppBarDefaults.windowInsets,
    title: @Composable () -> Unit = AppbarComposables.GetAppbarLambda3(),
    actions: ComposableTriFunction = AppbarComposables.GetAppbarLambda4(),
    onNavigationIconClick: () -> Unit = {},
) {
    // The icon's click goes through rememberDebouncedClick with a 500 ms window, not straight to
    // onNavigationIconClick.
    val debouncedClick = rememberDebouncedClick(500L) { onNavigationIconClick() }
    // scrolledContainerColor equals containerColor, so the bar keeps one color when content
    // scrolls under it.
    d_2.a(
        title = title,
        modifier = modifier,
        navigationIcon = {
            s0_2.a(onClick = debouncedClick) {
                t0_2.b(
                    imageVector = g_2.a(a_2.a),
                    contentDescription = "",
                    tint = contentColor
                )
            }
        },
        actions = actions,
        windowInsets = windowInsets,
        colors = TopAppBarDefaults.l(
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
    containerColor: Color = Color.b.f(),
    contentColor: Color = D0_2.a.a.J().copy(alpha = .88f),
    windowInsets: WindowInsets = TopAppBarDefaults.windowInsets,
    title: @Composable () -> Unit = AppbarComposables.GetAppbarLambda5(),
    actions: ComposableTriFunction = AppbarComposables.GetAppbarLambda6(),
    disableBackHandler: Boolean = false,
    onNavigationIconClick: () -> Unit,
) {
    // Unlike the other overload, the caller's modifier is passed through E0_2.d before use.
    val modifierWithPadding = E0_2.d(modifier)
    // System back bypasses this wrapper and calls onNavigationIconClick directly, so keep that
    // handler idempotent.
    val debouncedClick = rememberDebouncedClick(500L) { onNavigationIconClick() }
    d_2.a(
        title = title,
        modifier = modifierWithPadding,
        navigationIcon = {
            s0_2.a(onClick = debouncedClick) {
                t0_2.b(
                    imageVector = g_2.a(a_2.a),
                    contentDescription = "",
                    tint = contentColor
                )
            }
        },
        actions = actions,
        windowInsets = windowInsets,
        colors = TopAppBarDefaults.l(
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
