/*
 * Builds a ConversationNavigator during composition, backed by a DrawerViewModel that Koin
 * resolves in the current Koin scope. The view model is scoped to the first ViewModelStoreOwner in
 * the Context chain, not to the composition-local owner.
 */
package ai.lannero.navigation

import ai.lannero.ui.drawer.DrawerViewModel
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavHostController
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.currentKoinScope

@Composable
fun rememberConversationLauncher(navController: NavHostController): ConversationNavigator {
    val scope = currentKoinScope()
    // Outside previews, take the first ViewModelStoreOwner found by walking the Context chain;
    // in inspection mode, use the composition-local owner instead.
    val viewModelStoreOwner = if (!LocalInspectionMode.current) {
        // The lambda returns null for a Context that is not a ContextWrapper, which ends the
        // sequence. If no element is an owner, the result is null and the error below throws.
        generateSequence(LocalContext.current) { if (it is ContextWrapper) it.baseContext else null }
            .firstOrNull { it is ViewModelStoreOwner } as ViewModelStoreOwner?
    } else {
        LocalViewModelStoreOwner.current
    } ?: error("No ViewModelStoreOwner found in the context chain")

    val navigationViewModel = koinViewModel<DrawerViewModel>(
        viewModelStoreOwner = viewModelStoreOwner,
        scope = scope,
    )
    // Keyed only on the view model, so the same navigator survives recomposition; a different
    // navController alone does not rebuild it.
    return remember(navigationViewModel) {
        ConversationNavigator(
            navController = navController,
            navigationViewModel = navigationViewModel,
        )
    }
}
