/*
 * Holds a content lambda and a BoxScope, and renderContent calls the lambda with that stored
 * scope.
 */
package ai.lannero.ui.onboarding

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

internal class AnswerCardWrapperLambda(private val content: @Composable (BoxScope) -> Unit, private val thisBox: BoxScope) {
    @Composable
    fun renderContent() {
        content(thisBox)
    }
}
