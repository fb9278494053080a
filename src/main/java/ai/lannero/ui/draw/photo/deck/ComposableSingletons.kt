/*
 * Two stored composable lambdas. The first draws the deck icon at 24 dp with no tint applied. The
 * second renders DeckSelection with one fixed THE_FOOL choice, a condition count of 3 and
 * callbacks that do nothing.
 */
package ai.lannero.ui.draw.photo.deck

import ai.lannero.ui.conversation.ConversationResources
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import tech.cylato.api.TarotCardChoice
import tech.cylato.api.TarotCardType

internal object ComposableSingletons {
    val `lambda-1`: @Composable () -> Unit = {
        Icon(
            painterResource(ConversationResources.deckIcon),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = Color.Unspecified
        )
    }
    val `lambda-2`: @Composable () -> Unit = {
        DeckSelection(
            choices = listOf(TarotCardChoice(TarotCardType.THE_FOOL, true)),
            conditionCount = 3,
            onToggle = {},
            onCardClicked = {})
    }
}
