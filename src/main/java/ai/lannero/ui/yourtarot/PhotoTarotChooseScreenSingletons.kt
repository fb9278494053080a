/*
 * Holds composable lambdas shared by the photo tarot choose screen: two button labels that show
 * localized strings, and a preview that renders three placeholder cards. Each one is a val in an
 * object, so it is created once and every read returns that same instance.
 */
package ai.lannero.ui.yourtarot

import ai.lannero.ui.conversation.ConversationResourceIds
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal object PhotoTarotChooseScreenSingletons {
    /**
     * The label text is looked up with stringResource while composing, so it follows the current
     * locale.
     */
    val buttonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(ConversationResourceIds.your_tarot_chose_button))
    }
    /**
     * Label for the secondary text button, looked up the same way.
     */
    val textButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(ConversationResourceIds.your_tarot_chose_text_button))
    }
    /**
     * Sample screen with empty images, no-op callbacks and isLoading set to false, so it
     * renders the idle state.
     */
    val previewContent: @Composable () -> Unit = {
        PhotoTarotChooseScreen(
            isLoading = false,
            cards = listOf(
                CardOption(
                    index = 0,
                    title = "The dog",
                    image = PhotoTarotImage.EMPTY,
                ),
                CardOption(
                    index = 1,
                    title = "The dog",
                    image = PhotoTarotImage.EMPTY,
                ),
                CardOption(
                    index = 2,
                    title = "The dog",
                    image = PhotoTarotImage.EMPTY,
                ),
            ),
            onPhotoTarotChoose = { _, _ -> },
            onBack = {},
        )
    }
}
