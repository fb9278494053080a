/*
 * Holds six composable lambdas that each render nothing, created once with the object; they
 * alternate between a plain signature and one with a RowScope receiver.
 */
package ai.lannero.ui.navigation

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object AppbarComposables {
    internal val `appbarLambda$1`: @Composable () -> Unit = {
    }

    /**
     * The RowScope receiver lets this no-op fill slots whose content runs inside a Row.
     */
    internal val `appbarLambda$2`: @Composable RowScope.() -> Unit = {
    }

    internal val `appbarLambda$3`: @Composable () -> Unit = {
    }

    internal val `appbarLambda$4`: @Composable RowScope.() -> Unit = {
    }

    internal val `appbarLambda$5`: @Composable () -> Unit = {
    }

    internal val `appbarLambda$6`: @Composable RowScope.() -> Unit = {
    }
}
