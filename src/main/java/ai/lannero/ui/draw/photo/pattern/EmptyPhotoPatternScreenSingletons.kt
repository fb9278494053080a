/*
 * Holds one shared composable lambda that renders nothing when invoked.
 */
package ai.lannero.ui.draw.photo.pattern

import androidx.compose.runtime.Composable

internal object EmptyPhotoPatternScreenSingletons {
    @JvmField
val lambda_emptyPhotoPatternLambda_1: @Composable () -> Unit = {}
}
