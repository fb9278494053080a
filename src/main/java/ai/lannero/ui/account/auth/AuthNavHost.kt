/*
 * Hosts the sign-in navigation graph, with every screen sharing one authViewModel from Koin. The
 * view model drives navigation through a pending value that the effect below reads and either
 * turns into a navController move or, for a Terminal value, into the onFinishLogin callback.
 * Screens also navigate directly through navController. The bind-phone flow can either move on to
 * code entry or hand the number back to the main auth screen.
 */
package ai.lannero.ui.account.auth

import ai.lannero.common.toComponentActivity
import ai.lannero.ui.account.component.LoginMethod
import ai.lannero.ui.account.navigation.AuthNavigation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import org.koin.androidx.compose.koinViewModel

@Composable
fun AuthNavHost(
    navController: NavHostController = rememberNavController(),
    onFinishLogin: (isNewUser: Boolean) -> Unit
) {
    val authViewModel: AuthViewModel = koinViewModel()
    // Keyed on getNavigation(), so the effect restarts only when that value changes between
    // recompositions. It then reads the value through consumeNavigation().
    LaunchedEffect(authViewModel.getNavigation()) {
        val navigation = authViewModel.consumeNavigation()
        // A null result means nothing is pending, so nothing happens.
        if (navigation == null) return@LaunchedEffect
        // Terminal values are not graph routes, so they end the flow instead of being navigated
        // to.
        if (navigation is AuthNavigation.Terminal) {
            onFinishLogin(navigation.isNewUser)
            return@LaunchedEffect
        }
        navController.navigate(navigation)
    }
    NavHost(navController, startDestination = AuthNavigation.AuthRoute) {
        composable<AuthNavigation.AuthRoute> {
            val context = LocalContext.current
            UserAuthRoute(
                authViewModel,
                popBackStack = {
                    val hasMore = navController.popBackStack()
                    // Nothing left in the auth stack: leave the hosting activity
                    if (!hasMore) {
                        context.toComponentActivity()?.onBackPressed()
                    }
                }
            )
        }
        composable<AuthNavigation.EnterCodeRoute> {
            VerifyCodeRoute(
                authViewModel,
                popBack = {
                    navController.popBackStack()
                }
            )
        }
        composable<AuthNavigation.BindPhoneRoute> {
            // Signing in directly selects phone login with the entered number, then pops back to
            // AuthRoute while keeping it, so the shared view model's choice shows there.
            ai.lannero.ui.account.bind.BindPhoneRoute(
                navigationToEnterCode = { phone ->
                    navController.navigate(
                        AuthNavigation.BindPhoneVerifyCodeRoute(
                            phone
                        )
                    )
                },
                onSignInDirectly = { phone ->
                    authViewModel.selectOption(
                        LoginMethod.Phone,
                        phone
                    )
                    navController.popBackStack(AuthNavigation.AuthRoute, inclusive = false)
                },
                popBackStack = {
                    navController.popBackStack()
                }
            )
        }
        composable<AuthNavigation.BindPhoneVerifyCodeRoute> { navBackStackEntry ->
            val route = navBackStackEntry.toRoute<AuthNavigation.BindPhoneVerifyCodeRoute>()
            // On success, the verified user is passed to the shared authViewModel rather than
            // moved through navController here.
            ai.lannero.ui.account.bind.code.BindPhoneVerifyCodeRoute(
                route.phoneNumber,
                onSuccess = { userInfo ->
                    authViewModel.loginWithUser(userInfo)
                },
                popBackStack = {
                    navController.popBackStack()
                }
            )
        }
    }
}
