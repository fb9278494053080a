/*
 * Builds the nested account-profile navigation graph: an overview screen that opens gender,
 * birthday and bio editors, each of which returns by popping the back stack. Every destination
 * looks up a ViewModelStoreOwner from the Context chain and asks Koin for a ProfileViewModel
 * scoped to it. All four screens therefore share one view model, whose lifetime follows that owner
 * rather than any single back stack entry. The editors get their starting values from the typed
 * route arguments.
 */
package ai.lannero.ui.settings.profile

import android.content.ContextWrapper
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.toRoute
import org.koin.androidx.compose.koinViewModel
import tech.cylato.api.Gender

/**
 * Must be called inside a NavHost builder; every screen callback uses navController to navigate
 * forward or pop back.
 */
internal fun NavGraphBuilder.addAccountProfileGraph(
    navController: NavController
) {

    // 注意：这些页面应该是连续的，不应该有多级跳转或者分叉的层级
    navigation<AccountProfileRoute.AccountEntry>(
        startDestination = AccountProfileRoute.AccountProfile
    ) {
        // As the start destination, this is where navigating to AccountEntry lands.
        composable<AccountProfileRoute.AccountProfile> {
            // Previews use the composition-local owner. Otherwise the sequence follows baseContext
            // links until a context is a ViewModelStoreOwner or a non-wrapper ends the chain. For
            // example, a ContextThemeWrapper around a ComponentActivity yields the activity.
            val accountEntryEntry = if (LocalInspectionMode.current) {
                LocalViewModelStoreOwner.current
            } else generateSequence(LocalContext.current) { (it as? ContextWrapper)?.baseContext }
                .firstNotNullOfOrNull { it as? ViewModelStoreOwner }
            // With no owner found, this throws IllegalStateException rather than falling back to
            // the back stack entry's store.
            val profileViewModel = koinViewModel<ProfileViewModel>(
                viewModelStoreOwner = accountEntryEntry
                    ?: error("No ViewModelStoreOwner found in the context chain")
            )
            // The screen supplies the editor route, so it must be one of the typed routes
            // registered in this graph.
            AccountProfileScreen(
                viewModel = profileViewModel,
                popBack = {
                    navController.popBackStack()
                },
                navigateToEditor = { route ->
                    navController.navigate(route)
                }
            )
        }
        // This uses the same owner lookup as the overview, so edits made here reach the view model
        // the overview reads.
        composable<AccountProfileRoute.SetGender> {
            val route = it.toRoute<AccountProfileRoute.SetGender>()
            val genderEntry = if (LocalInspectionMode.current) {
                LocalViewModelStoreOwner.current
            } else generateSequence(LocalContext.current) { c -> (c as? ContextWrapper)?.baseContext }
                .firstNotNullOfOrNull { e -> e as? ViewModelStoreOwner }
            val profileViewModel = koinViewModel<ProfileViewModel>(
                viewModelStoreOwner = genderEntry
                    ?: error("No ViewModelStoreOwner found in the context chain")
            )

            // A null default is shown to the editor as UNDISCLOSED.
            val gender = route.default
            AccountProfileGenderEditor(
                originGender = gender ?: Gender.UNDISCLOSED,
                viewModel = profileViewModel,
                popBack = {
                    navController.popBackStack()
                }
            )
        }
        // Birthday editor; its starting value comes unchanged from the route argument.
        composable<AccountProfileRoute.SetBirthday> {
            val route = it.toRoute<AccountProfileRoute.SetBirthday>()

            val birthdayEntry = if (LocalInspectionMode.current) {
                LocalViewModelStoreOwner.current
            } else generateSequence(LocalContext.current) { c -> (c as? ContextWrapper)?.baseContext }
                .firstNotNullOfOrNull { e -> e as? ViewModelStoreOwner }
            val profileViewModel = koinViewModel<ProfileViewModel>(
                viewModelStoreOwner = birthdayEntry
                    ?: error("No ViewModelStoreOwner found in the context chain")
            )

            AccountProfileBirthdayEditor(
                viewModel = profileViewModel,
                originBirthday = route.defaultBirthday,
                popBack = {
                    navController.popBackStack()
                }
            )
        }
        // Bio editor, wired the same way as the birthday editor, with route.bios as its starting
        // text.
        composable<AccountProfileRoute.SetBios> {
            val route = it.toRoute<AccountProfileRoute.SetBios>()
            val entry = if (LocalInspectionMode.current) {
                LocalViewModelStoreOwner.current
            } else generateSequence(LocalContext.current) { c -> (c as? ContextWrapper)?.baseContext }
                .firstNotNullOfOrNull { e -> e as? ViewModelStoreOwner }
            val profileViewModel = koinViewModel<ProfileViewModel>(
                viewModelStoreOwner = entry
                    ?: error("No ViewModelStoreOwner found in the context chain")
            )

            AccountProfileBiosEditor(
                viewModel = profileViewModel,
                originBios = route.bios,
                popBack = {
                    navController.popBackStack()
                }
            )
        }
    }
}
