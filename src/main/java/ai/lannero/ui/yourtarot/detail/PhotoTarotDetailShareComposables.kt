/*
 * Holds three composable lambdas. The first renders ShareScreen for samplePhotoTarotCard with an
 * empty trailing callback, and the other two draw nothing.
 */
package ai.lannero.ui.yourtarot.detail

import ai.lannero.ui.yourtarot.samplePhotoTarotCard
import androidx.compose.runtime.Composable

internal object PhotoTarotDetailShareComposables {

    val photoTarotDetailShareLambda1: @Composable () -> Unit = {
        ShareScreen(samplePhotoTarotCard) {
        }
    }

    val photoTarotDetailShareLambda2: @Composable () -> Unit = {
    }

    val photoTarotDetailShareLambda3: @Composable () -> Unit = {
    }
}
