/*
 * Keeps composable lambdas as object properties, created once when the object initializes. The
 * first two render the showPrivacyScreen contents, with a false and then a true flag, and the
 * other five render button labels.
 */
package ai.lannero

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object MainActivityLambdas {
    val mainActivityLambdaOne: @Composable (() -> Unit) = { DialogPreviewContentOne.Content() }
    val mainActivityLambdaTwo: @Composable (() -> Unit) = { DialogPreviewContentTwo.Content() }
    /**
     * Each Content is a member extension of its object, so with() supplies the object as dispatch
     * receiver while the lambda supplies RowScope.
     */
    val textButtonLabelFirst: @Composable (RowScope.() -> Unit) = { with(TextButtonLabelFirstContent) { Content() } }
    val buttonLabelFirst: @Composable (RowScope.() -> Unit) = { with(ButtonLabelFirstContent) { Content() } }
    val textButtonLabelSecond: @Composable (RowScope.() -> Unit) = { with(TextButtonLabelSecondContent) { Content() } }
    val textButtonLabelThird: @Composable (RowScope.() -> Unit) = { with(TextButtonLabelThirdContent) { Content() } }
    val buttonLabelSecond: @Composable (RowScope.() -> Unit) = { with(ButtonLabelSecondContent) { Content() } }
}
