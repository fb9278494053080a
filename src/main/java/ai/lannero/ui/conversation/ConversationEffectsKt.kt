/*
 * Builds the app's top-level screen: theme, window setup, the app shell under the current skin,
 * and effect composables that react to sign-in state, pending app links, account invalidation and
 * quota. App links navigate the nav controller directly. The opening paywall is instead queued
 * with requestRoute on a DrawerViewModel and taken later by consumePendingRoute in conversation. A
 * pending link in AppLinkHolder holds back the paywall until AppLinkEffect consumes the link.
 */
package ai.lannero.ui.conversation

import ai.lannero.account.AccountDataClear
import ai.lannero.account.requireSignedIn
import net.fenbevo.donut.common.exts.findActivity
import ai.lannero.ui.AppViewModel
import ai.lannero.ui.QuinApp
import ai.lannero.ui.account.AuthSignActivity
import ai.lannero.ui.drawer.DrawerViewModel
import ai.lannero.ui.event.EventViewModel
import ai.lannero.ui.rememberAppState
import ai.lannero.ui.router.AppRoute
import ai.lannero.ui.personality.navigation.PersonalityRoutes
import ai.lannero.ui.rating.RatingDialog
import ai.lannero.ui.update.ShowPopupDialogs
import android.content.ContextWrapper
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavHostController
import applink.AppLinkHolder
import net.fenbevo.donut.common.ui.theme.CylatoTheme
import net.fenbevo.donut.common.ui.theme.InitWindow
import net.fenbevo.donut.common.ui.theme.isLightTheme
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.common.utils.toast
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import quota.CreditsInfo
import quota.QuotaState
import skin.LocalSkinAndCover
import tech.cylato.api.UserSession

/**
 * The first effect acts only when accountInvalidated turns true: it shows a toast, clears local
 * account data, then opens AuthSignActivity. The second effect calls observeAccount once. After
 * that, checkAccount runs on each entry into RESUMED and is cancelled when the lifecycle drops
 * below it.
 */
@Composable
private fun AccountInvalidatedEffect() {
    val context = LocalContext.current
    val mainViewModel: MainViewModel = koinViewModel()
    val accountDataClear: AccountDataClear = koinInject()
    LaunchedEffect(mainViewModel.accountInvalidated) {
        if (mainViewModel.accountInvalidated) {
            toast(R.string.account_invalidated)
            accountDataClear.clear()
            AuthSignActivity.start(context)
        }
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    LaunchedEffect(Unit) {
        mainViewModel.observeAccount()
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            mainViewModel.checkAccount()
        }
    }
}

@Composable
fun AppLinkEffect(nav: NavHostController) {
    val accountInfoProvider: UserSession = koinInject()
    val context = LocalContext.current
    // Keyed on the peeked link and on sign-in state, so a new link or a sign-in change restarts
    // the effect. peek leaves the link in place, and it is consumed only inside the
    // requireSignedIn block.
    LaunchedEffect(AppLinkHolder.peek(), accountInfoProvider.isSignedIn) {
        accountInfoProvider.requireSignedIn(context) {
            val uri = AppLinkHolder.consume()
            if (uri != null) {
                val path = uri.path
                if (path != null) {
                    Logging.forTag("AppLinkEffect").info("AppLink path=$path")
                    // Matching is by path prefix: /app/test-report/42 opens the personality intro,
                    // /app/index opens Main, and any other path is consumed and dropped.
                    // launchSingleTop keeps a repeated link from stacking a second copy of the
                    // same route.
                    if (path.startsWith("/app/test-report")) {
                        nav.navigate(PersonalityRoutes.PersonalityIntroRoute) { launchSingleTop = true }
                    } else if (path.startsWith("/app/index")) {
                        nav.navigate(AppRoute.Main) { launchSingleTop = true }
                    }
                }
            }
        }
    }
}

@Composable
fun conversation(skinViewModel: AppViewModel) {
    val skinAndCover by skinViewModel.skinAndCover.collectAsStateWithLifecycle()
    CylatoTheme {
        InitWindow(
            MaterialTheme.colorScheme.background,
            MaterialTheme.colorScheme.background.copy(alpha = 0.01f), !isLightTheme(),
        )
        val drawerViewModel: DrawerViewModel = koinViewModel()
        val app = rememberAppState()

        // Handle deferred navigation requests
        LaunchedEffect(drawerViewModel.pendingRoute) {
            // A new pendingRoute restarts the effect. A null result from consumePendingRoute means
            // there is nothing to navigate to.
            drawerViewModel.consumePendingRoute()?.let { routeRequest ->
                app.navController.navigate(routeRequest.route)
            }
        }

        LaunchPaywallAtOpeningEffect()
        AppLinkEffect(app.navController)
        // The effect and dialog composables are siblings of QuinApp inside the theme, so they stay
        // active whatever route is shown.
        CompositionLocalProvider(LocalSkinAndCover provides skinAndCover) {
            QuinApp(
                app,
                modifier = Modifier.fillMaxSize()
            )
        }
        RatingDialog()
        ShowPopupDialogs()
        AccountInvalidatedEffect()
        EventsFetchEffect()
    }
}

@Composable
private fun EventsFetchEffect() {
    val accountInfoProvider: UserSession = koinInject()
    val event: EventViewModel = koinViewModel()
    // Refreshes only when the key becomes signed in. A sign-out restarts the effect, but it does
    // nothing.
    LaunchedEffect(accountInfoProvider.isSignedIn) {
        if (accountInfoProvider.isSignedIn) {
            event.refreshEvents()
        }
    }
}

@Composable
fun LaunchPaywallAtOpeningEffect() {
    val accountInfoProvider: UserSession = koinInject()
    // Outside of inspection mode the view model is scoped to the first owner in the context chain
    val viewModelStoreOwner = if (!LocalInspectionMode.current) {
        // Follows each baseContext from the composition's context and takes the first
        // ViewModelStoreOwner, such as an activity inside a theme wrapper. The sequence ends at
        // the first context that is not a ContextWrapper.
        generateSequence(LocalContext.current) { (it as? ContextWrapper)?.baseContext }
            .firstOrNull { it is ViewModelStoreOwner } as ViewModelStoreOwner?
    } else {
        LocalViewModelStoreOwner.current
    }
    // Throws IllegalStateException when neither lookup finds an owner.
    checkNotNull(viewModelStoreOwner) { "No ViewModelStoreOwner found in the context chain" }
    val navigationViewModel: DrawerViewModel = koinViewModel(viewModelStoreOwner = viewModelStoreOwner)
    val context = LocalContext.current
    val usage: CreditsInfo = koinInject()
    // A paywallSource extra on the activity's intent is passed to the paywall route. Without it
    // the source is "open".
    val source = LocalContext.current.findActivity()?.intent?.getStringExtra("paywallSource") ?: "open"
    LaunchedEffect(accountInfoProvider.isSignedIn) {
        // Not shown while an app link is pending
        if (AppLinkHolder.peek() != null) return@LaunchedEffect
        accountInfoProvider.requireSignedIn(context) {
            val countData = usage.quotaUsage?.getCountData()
            // If quotaUsage or its count data is null, the quota counts as exhausted. With data,
            // monthlyLimit 0 and isExpired false requests the paywall. monthlyLimit 0 with
            // isExpired true does not, and neither does any nonzero monthlyLimit.
            if (countData?.isExhausted ?: true) {
                // The route is only queued here. Navigation happens in the pending-route effect of
                // conversation when it reads this same view model instance.
                navigationViewModel.requestRoute(AppRoute.Paywall(source))
            }
        }
    }
}

/** No reads left this month, and no paid credits still running: the paywall base's own rule. */
private val QuotaState.isExhausted: Boolean
    get() = monthlyLimit == 0 && !isExpired
