/*
 * Builds a fixed composable that shows three sample snackbars stacked in a centered column: a
 * loading one with progress and an icon, a short one with a long repeated message, and an error
 * one with a Retry label. Each holder implements SnackbarData with empty performAction and
 * dismiss, so the samples show layout only and do nothing when tapped. Every entry is drawn
 * through ShowSnackbarContent, the same renderer SnackbarHostLambda uses.
 */
package ai.lannero.snackbars

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarVisuals
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

object ErrorSnackbarLambda {
    // Sample snackbars
    class ErrorSnackbarHolder : SnackbarData {
        /**
         * Relies on the MessageSnackbarVisuals defaults, which give no icon, no dismiss action and
         * an Indefinite duration.
         */
        override val visuals: MessageSnackbarVisuals = MessageSnackbarVisuals("Error message", "Retry")
        override fun performAction() {}
        override fun dismiss() {}
    }
    class ShortSnackbarHolder(actionText: String?) : SnackbarData {
        override val visuals: ShortSnackbarData = ShortSnackbarData(actionText)
        override fun performAction() {}
        override fun dismiss() {}
        class ShortSnackbarData(actionText: String?) : SnackbarVisuals{
            /**
             * The message is rebuilt on each read. "Long " repeated 20 times gives 100 characters,
             * long enough to force wrapping.
             */
            override val message: String
                get() = "Long ".repeat(20)
            override val actionLabel: String? = actionText
            override val withDismissAction: Boolean = true
            override val duration : SnackbarDuration
                get() = SnackbarDuration.Short
        }
    }
    class LoadingSnackbarHolder(actionText: String?) : SnackbarData {
        override val visuals: LoadingSnackbarData = LoadingSnackbarData(actionText)
        override fun performAction() {}
        override fun dismiss() {}
        /**
         * Besides the SnackbarVisuals fields, it fills the QuinSnackbarVisuals fields progress and
         * iconResId with fixed values: 0.5f and the loading icon.
         */
        class LoadingSnackbarData(actionText: String?) : SnackbarVisuals, QuinSnackbarVisuals {
            override val message: String = "Loading..."
            override val actionLabel: String? = actionText
            override var withDismissAction: Boolean = false
                private set
            override val duration: SnackbarDuration = SnackbarDuration.Indefinite
            override val isDismissed: Boolean = true
            override val progress: Float = 0.5f
            override val iconResId: Int = ConversationResources.loadingIcon
        }
    }

    /**
     * The action labels come from string resources, so the loading and short holders are built
     * during composition. The error holder keeps its literal text.
     */
    val content: @Composable () -> Unit = {

        // Column to stack Snackbars vertically
        Column(
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .widthIn(max = 420.dp)
        ) {
            // The Column's order sets the display order from top to bottom: loading, then short,
            // then error. They sit 8dp apart, with 16dp side padding and a maximum width of 420dp.
            ShowSnackbarContent(
                snackbarData = LoadingSnackbarHolder(
                    actionText = stringResource(ConversationResourceIds.loadingActionLabel)
                )
            )

            ShowSnackbarContent(
                snackbarData = ShortSnackbarHolder(
                    actionText = stringResource(ConversationResourceIds.shortActionLabel)
                )
            )

            ShowSnackbarContent(
                snackbarData = ErrorSnackbarHolder()
            )
        }
    }
}
