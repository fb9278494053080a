/*
 * Shows the action sheet over a transparent scrim and routes its three choices. Picking from the
 * deck opens the empty pattern route. Recognizing sets the Shot deck and opens the camera preview
 * with an empty card list. Dismissing pops the back stack.
 */
package ai.lannero.ui.draw.navhost

import tarot.CardDeck
import androidx.navigation.navOptions
import ai.lannero.ui.draw.DrawCardViewModel
import ai.lannero.ui.draw.photo.ActionBottomSheet
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

class DrawCardPatternComposable(
    private val navController: NavHostController,
    private val vm: DrawCardViewModel,
) {
    /**
     * The deck choice passes EmptyPatternNavOptions as a builder to navigate. The camera choice
     * wraps CardPatternNavOptions in navOptions, so every entry above CardPatternRoute is popped
     * while that route stays, before the camera route is pushed.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun drawPatternContent(it: NavBackStackEntry) {
        // Shooting records CardDeck.Shot on the view model before opening the camera, which
        // starts with no cards chosen.
        ActionBottomSheet(
            scrimColor = Color.Transparent,
            onSelectFromDeck = {
                navController.navigate(
                    EmptyCardPatternRoute,
                    EmptyPatternNavOptions.instance::navigateToCardPattern,
                )
            },
            onRecognize = {
                vm.setDeck(CardDeck.Shot)
                navController.navigate(CameraPreviewRoute(listOf()), navOptions(CardPatternNavOptions.instance::configureNavOptions))
            },
            onDismiss = { navController.popBackStack() },
        )
    }
}
