package ai.lannero.ui.draw.navhost

import androidx.navigation.n_2
import androidx.navigation.w_2

class SelectedCameraNavigation(
    private val navController: w_2
) {
    /**
     * The selected list becomes the camera screen's existing cards; the route carries nothing
     * else.
     */
    fun navigateToCameraPreview(selected: List<Int>, selectLimit: Int) {
        // mask 6: the nav options and navigator extras take their defaults
        n_2.W(
            navController,
            CameraPreviewRoute(selected),
            null,
            null,
            6,
            null,
        )
    }
}
