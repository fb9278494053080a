/*
 * A lazy-list item that shows the card's question as a user message bubble, centred across the
 * full row width.
 */
package ai.lannero.ui.explore.dailycard.reading

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import ai.lannero.ui.conversation.dialogue.UserMessageCard

internal class CardInfoItem(private val cardInfo: FullDailyCard) {
    @Composable
    fun LazyItemScope.content() {
        Box(contentAlignment = Alignment.Center, modifier = Modifier.fillMaxWidth()) {
            // A null question still draws the bubble, with empty text, instead of skipping the
            // item.
            UserMessageCard(text = cardInfo.question.orEmpty())
        }
    }
}
