/*
 * Renders showPrivacyScreen with a false flag and three callbacks that do nothing.
 */
package ai.lannero

import androidx.compose.runtime.Composable

object DialogPreviewContentOne {
    @Composable
    fun Content() {
        showPrivacyScreen(false, NoOpCallbackOne, NoOpCallbackTwo, NoOpCallbackThree)
    }
}
