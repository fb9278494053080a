/*
 * Opens the camera preview, carrying the cards chosen so far inside CameraPreviewRoute.
 */
package ai.lannero.ui.draw.navhost

import androidx.navigation.NavHostController
import tech.cylato.api.TarotCardChoice

class SelectedCameraNavigation(
    private val navController: NavHostController
) {
    fun navigateToCameraPreview(selected: List<TarotCardChoice>, selectLimit: Int) {
        navController.navigate(CameraPreviewRoute(selected))
    }
}
