/*
 * Holds composable lambdas as values on a single object, so each lambda is created once and the
 * same instance is reused wherever it is passed as content.
 */
package ai.lannero.ui.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object BeginScreenSingletons {

    val lambda1: @Composable () -> Unit = @Composable {
        MovingCards()
    }

    /**
     * The RowScope receiver means this lambda fits only slots that expect RowScope content.
     */
    val lambda2: @Composable RowScope.() -> Unit = @Composable {
        Text("mock new user login")
    }

    val lambda3: @Composable RowScope.() -> Unit = @Composable {
        Text("Dev: Preview card ring")
    }

    val lambda4: @Composable () -> Unit = @Composable {
        BeginScreen(
            isLoading = false,
            onBack = {},
            onContinue = {},
        )
    }

    val lambda5: @Composable () -> Unit = @Composable {
        BeginScreen(
            isLoading = false,
            onBack = {},
            onContinue = {},
        )
    }
}
