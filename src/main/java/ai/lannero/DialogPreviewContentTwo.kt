/*
 * Renders showPrivacyScreen with a true flag and three callbacks that do nothing.
 */
package ai.lannero

import androidx.compose.runtime.Composable

object DialogPreviewContentTwo {
    @Composable
    fun Content() {
        showPrivacyScreen(true, NoOpCallbackFour, NoOpCallbackFive, NoOpCallbackSix)
    }
}
