package ai.lannero.ui.skin.navigation

import ai.lannero.ui.skin.SkinViewModel
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import org.koin.androidx.compose.koinViewModel

/** The skin store's view model, one for the whole skin graph: the mall and the detail page share it. */
@Composable
fun getOrSkinViewModel(navController: NavController, entry: NavBackStackEntry): SkinViewModel {
    val graphEntry = remember(entry) { navController.getBackStackEntry<SkinNavigationRoute.SkinGraphEntryRoute>() }
    return koinViewModel(viewModelStoreOwner = graphEntry)
}
