/*
 * Keeps composable lambdas for the card cover screens as shared object values, each filled with
 * sample arguments and no-op callbacks.
 */
package ai.lannero.ui.onboarding

import ai.lannero.model.ThemeVariant
import ai.lannero.ui.conversation.ConversationResourceIds
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object CardCoverSingletons {

    val lambda1: @Composable () -> Unit = @Composable {
        // The chooser starts with ThemeVariant.Dark as its initial cover, and the empty callbacks
        // make continuing or going back do nothing here.
        CardCoverChooseScreen(
            initCardCover = ThemeVariant.Dark,
            onContinue = {},
            onBack = {},
        )
    }

    val lambda2: @Composable () -> Unit = @Composable {
        CardCoverAndProfileSavingScreen()
    }

    val lambda3: @Composable RowScope.() -> Unit = @Composable {
        // The label is looked up through stringResource at composition time, so it follows the
        // current locale.
        Text(stringResource(ConversationResourceIds.cardCoverButtonText))
    }

    val lambda4: @Composable () -> Unit = @Composable {
        CardCoverPreviewScreen(
            nickname = "Alex",
            cardCover = ThemeVariant.Dark,
            onFinished = {},
            onBack = {},
        )
    }
}
