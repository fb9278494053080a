package ai.lannero.ui.yourtarot.detail

import ai.lannero.ui.yourtarot.sampleCard
import androidx.compose.runtime.Composable

internal object PhotoTarotDetailShareComposables {

    /**
     * The trailing empty lambda makes the screen's callback do nothing.
     */
    val photoTarotDetailShareLambda1: @Composable () -> Unit = {
        ShareScreen(sampleCard) {
        }
    }

    val photoTarotDetailShareLambda2: @Composable () -> Unit = {
    }

    val photoTarotDetailShareLambda3: @Composable () -> Unit = {
    }
}
