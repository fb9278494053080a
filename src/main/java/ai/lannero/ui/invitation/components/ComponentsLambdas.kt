/*
 * Exposes CardContent as a stored ColumnScope composable lambda, so callers can pass it as content
 * without the CardContentLambda receiver.
 */
package ai.lannero.ui.invitation.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

object ComponentsLambdas {
    private val cardContentLambda: @Composable ColumnScope.() -> Unit = {
        with(CardContentLambda) { CardContent() }
    }


    val getCardContentLambda: @Composable ColumnScope.() -> Unit
        get() = cardContentLambda

}
