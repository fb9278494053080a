/*
 * Builds the main shell, a scaffold whose bottom bar switches tabs inside a nested NavHost driven
 * by its own controller, mainNav. Screens outside the tabs (paywall, stories, history, the
 * greeting) are reached through app.navController instead. One HazeState links the two halves: the
 * NavHost content is the blur source, and in light theme the bar blurs what scrolls under it. A
 * single showSheet flag, set by both the Explore and Reading tabs, opens the tarot master sheet
 * drawn after the scaffold. Popups and effects for events, the monthly forecast and subscription
 * expiry are also composed here.
 */
package ai.lannero.ui.main

import ai.lannero.account.checkAccount
import ai.lannero.ui.QuinAppState
import ai.lannero.ui.event.EventPopups
import ai.lannero.ui.explore.ExploreScreen
import ai.lannero.ui.monthly.MonthlyEventDialog
import ai.lannero.ui.popup.SubscriptionExpirationAlertEffect
import ai.lannero.ui.reading.ReadingScreen
import ai.lannero.ui.reading.TarotMasterChooseSheet
import ai.lannero.ui.rememberAppState
import ai.lannero.ui.router.AppRoute
import ai.lannero.ui.settings.SettingsScreen
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarDefaults
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.haze
import dev.chrisbanes.haze.hazeChild
import net.fenbevo.donut.common.exts.isLightTheme
import net.fenbevo.donut.common.track.TrackEffect
import org.koin.compose.koinInject
import tech.cylato.api.UserSession

@Composable
fun MainScreen(app: QuinAppState = rememberAppState()) {
    val backgroundColor = MaterialTheme.colorScheme.background
    // The state is remembered so the same instance reaches both haze() on the NavHost and
    // hazeChild on the bar. A fresh instance on each recomposition would break that link.
    val hazeState = remember { HazeState() }
    // This controller only switches between tab routes. Full-screen routes use app.navController,
    // so they sit outside the tab host.
    val mainNav = rememberNavController()
    // The session is read only by the Explore tab's click check below.
    val accountInfoProvider = koinInject<UserSession>()
    // The context is captured here because the onClick lambda is not composable and cannot read
    // LocalContext itself.
    val activityContext = LocalContext.current
    EventPopups()

    // 本月事件预测弹窗
    MonthlyEventDialog(conversationLauncher = app.conversationNavigator)

    // When the effect fires, the paywall opens on the app-level controller with "expire_alert" as
    // its argument.
    SubscriptionExpirationAlertEffect {
        app.navController.navigate(AppRoute.Paywall("expire_alert"))
    }

    // The flag is held with remember, not rememberSaveable, so it is not kept across configuration
    // changes.
    var showSheet by remember { mutableStateOf(false) }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        bottomBar = {
            val navBackStackEntry by mainNav.currentBackStackEntryAsState()
            val currentDestination = navBackStackEntry?.destination

            var navigationBarModifier = Modifier.background(backgroundColor)
            if (isLightTheme()) {
                // In dark theme the bar keeps only the plain background. In light theme it also
                // blurs the content behind it with a 24dp radius, tinted with the same color.
                navigationBarModifier =
                    navigationBarModifier.hazeChild(hazeState) {
                        this.backgroundColor = backgroundColor
                        blurEnabled = true
                        blurRadius = 24.dp
                    }
            }

            NavigationBar(
                modifier =
                    navigationBarModifier
                        .windowInsetsPadding(NavigationBarDefaults.windowInsets.only(WindowInsetsSides.Bottom))
                        .height(72.dp)
                        .fillMaxWidth(),
                containerColor = Color.Transparent,
            ) {
                // Bar items appear in the declaration order of MainTab.entries.
                MainTab.entries.forEach { tab ->
                    // In previews the Reading tab is shown as selected
                    val selected =
                        if (!LocalInspectionMode.current) {
                            // hierarchy covers the destination and its parent graphs, and hasRoute
                            // matches by route class, so arguments do not affect selection. Before
                            // the first back stack entry exists, the null check yields false and
                            // no tab is selected.
                            currentDestination?.hierarchy?.any { it.hasRoute(tab.route::class) } == true
                        } else {
                            tab == MainTab.Reading
                        }

                    NavigationBarItem(
                        selected = selected,
                        onClick = {
                            if (tab == MainTab.Explore && (!checkAccount(accountInfoProvider, activityContext))) {
                                // If checkAccount returns false, the click ends here without
                                // navigating. This guards only the bar item; Explore is still the
                                // NavHost start destination.
                                return@NavigationBarItem
                            }
                            mainNav.navigate(tab.route) {
                                // Popping to the start destination keeps the stack at most start
                                // plus the current tab. saveState stores the state of the tab
                                // being left.
                                popUpTo(mainNav.graph.findStartDestination().id) {
                                    saveState = true
                                }
                                // Tapping the already selected tab does not push a second copy of
                                // it.
                                launchSingleTop = true
                                // This brings back the state saved by popUpTo when a tab is
                                // revisited, for example its scroll position.
                                restoreState = true
                            }
                        },
                        icon = {
                            Icon(
                                painterResource(id = tab.drawableId),
                                contentDescription = stringResource(id = tab.stringId),
                                modifier = Modifier.size(24.dp),
                            )
                        },
                        modifier = Modifier.weight(1f),
                        label = { Text(stringResource(id = tab.stringId)) },
                        colors =
                            NavigationBarItemDefaults.colors(
                                selectedIconColor = MaterialTheme.colorScheme.primary,
                                selectedTextColor = MaterialTheme.colorScheme.primary,
                                indicatorColor = Color.Transparent,
                            ),
                    )
                }
            }
        },
        containerColor = Color.Transparent,
        contentWindowInsets = WindowInsets(0),
    ) { paddingValues ->
        NavHost(
            navController = mainNav,
            startDestination = MainTabRoute.Explore,
            modifier = Modifier.haze(hazeState),
        ) {
            composable<MainTabRoute.Explore> {
                TrackEffect(
                    eventName = "explore_disappear",
                )
                // A story click leaves the tabs and passes the story's sid, title, like count and
                // liked flag as route arguments.
                ExploreScreen(
                    paddingValues = paddingValues,
                    onShowTarotRoleChooseSheet = { showSheet = true },
                    onStoryClick = { story ->
                        app.navController.navigate(
                            AppRoute.StoryRoute(
                                sid = story.sid,
                                title = story.title,
                                likes = story.likeCount,
                                hasLiked = story.hasLiked,
                            ),
                        )
                    },
                )
            }
            // Like Explore, Reading only raises showSheet. The sheet lives outside the NavHost, so
            // both tabs share it.
            composable<MainTabRoute.Reading> {
                ReadingScreen(
                    paddingValues = paddingValues,
                    onOpenAllHistory = { app.navController.navigate(AppRoute.AllHistory) },
                    onShowTarotRoleChooseSheet = { showSheet = true },
                    conversationLauncher = app.conversationNavigator,
                )
            }
            // The Account route shows SettingsScreen with the same scaffold padding as the other
            // tabs.
            composable<MainTabRoute.Account> {
                SettingsScreen(paddingValues = paddingValues)
            }
        }
    }

    // The flag is cleared only through onDismiss. onChoose navigates to the greeting for the
    // chosen role id and leaves the flag as it is.
    if (showSheet) {
        TarotMasterChooseSheet(
            onChoose = { role ->
                app.navController.navigate(AppRoute.TarotMasterGreeting(tarotRoleId = role.id))
            },
            onDismiss = { showSheet = false },
        )
    }
}
