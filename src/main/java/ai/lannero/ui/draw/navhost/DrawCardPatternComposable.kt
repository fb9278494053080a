package ai.lannero.ui.draw.navhost

import ai.lannero.ui.draw.DrawCardViewModel
import ai.lannero.ui.draw.photo.ActionBottomSheet
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.y0_2
import androidx.navigation.A_2
import androidx.navigation.k_2
import androidx.navigation.n_2
import androidx.navigation.w_2
import model.DeckSource

/**
 * Builds the draw-method sheet: view patterns, shoot a photo of cards, or exit.
 */
class DrawCardPatternComposable(
    private val navController: w_2,
    private val vm: DrawCardViewModel,
) {
    @Composable
    fun drawPatternContent(it: k_2) {
        // Shooting records DeckSource.Shot on the view model before opening the camera, which
        // starts with no cards chosen.
        ActionBottomSheet(
            selectes = y0_2.f(),
            viewPattern = {
                navController.U(
                    EmptyCardPatternRoute,
                    EmptyPatternNavOptions.instance::navigateToCardPattern,
                )
            },
            shotPattern = {
                vm.deck = DeckSource.Shot
                // mask 4: the navigator extras take their default
                n_2.W(
                    navController,
                    CameraPreviewRoute(listOf()),
                    A_2.a(CardPatternNavOptions.instance::configureNavOptions),
                    null,
                    4,
                    null,
                )
            },
            onExit = { navController.Z() },
        )
    }
}
