/*
 * Renders the camera preview for CameraPreviewRoute. It rebuilds the route from the back stack
 * entry and feeds the route's selectedTarotCards to the screen as the existing cards. When cards
 * are added, it moves on to TarotCardPatternRoute using TarotResultNavOptions, which pops
 * everything above CardPatternRoute but keeps that route.
 */
package ai.lannero.ui.draw.navhost

import ai.lannero.ui.draw.photo.camera.CameraPreviewScreen
import android.os.Bundle
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.A_2
import androidx.navigation.k_2
import androidx.navigation.n_2
import androidx.navigation.serialization.h_2
import androidx.navigation.w_2

class TarotCameraPreviewComposable(
    private val navController: w_2,
) {
    @Composable
    fun drawCameraPreviewScreen(
        composable: AnimatedContentScope,
        it: k_2
    ) {
        // decode the route from the entry's arguments and the destination's argument types
        val args = it.d() ?: Bundle()
        val typeMap = it.h().t()
        val typeMapConverted = typeMap.mapValues { it.value.a() }
        // Decoding uses CameraPreviewRoute.serializer(), so the route's field names must match the
        // argument keys stored when it was navigated to.
        val route: CameraPreviewRoute = h_2.a(
            CameraPreviewRoute.serializer(),
            args,
            typeMapConverted
        )
        // onAddCards hands the screen's result unchanged to TarotCardPatternRoute.
        CameraPreviewScreen(
            existingTarotCards = route.selectedTarotCards,
            onAddCards = { cameraPrompts ->
                // mask 4: the navigator extras take their default
                n_2.W(
                    navController,
                    TarotCardPatternRoute(cameraPrompts),
                    A_2.a(TarotResultNavOptions.instance::configureNavOptions),
                    null,
                    4,
                    null,
                )
            },
            onExit = {
                navController.Z()
            }
        )
    }
}
