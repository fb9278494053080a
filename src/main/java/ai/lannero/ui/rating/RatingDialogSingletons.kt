/*
 * Holds one shared composable lambda that draws the rating dialog's body as centered text from a
 * string resource, so every caller can reuse it as content.
 */
package ai.lannero.ui.rating

import ai.lannero.ui.conversation.R
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

object RatingDialogSingletons {

    val contentLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.screen_conversation_dialogRating_singleton_rating_content),
            textAlign = TextAlign.Center,
        )
    }
}
