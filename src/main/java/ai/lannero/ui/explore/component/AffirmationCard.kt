/*
 * Renders a daily card's affirmation summary as a rounded Material 3 card. It stacks a date pill,
 * the affirmation headline, the tarot card image, the card's title and its description in one
 * centered column. Every text and the image come from the single DailyCardBasicInfo passed in. The
 * caller can only restyle the card through modifier, colors and elevation. The isShare flag
 * changes nothing but the date chip, which then wraps the date in a formatted string resource
 * instead of showing it raw.
 */
package ai.lannero.ui.explore.component

import ai.lannero.common.toTarotCard
import ai.lannero.ui.components.tarot.TarotCardImage
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.explore.model.DailyCardBasicInfo
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CardElevation
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.common.ui.theme.Typography.CaptionTypography
import net.fenbevo.donut.common.ui.theme.Typography.HeadlineTypography
import net.fenbevo.donut.common.ui.theme.Typography.SecondaryTypography

@Composable
fun DailyCardAffirmationCardContent(
    modifier: Modifier = Modifier,
    colors: CardColors = CardDefaults.cardColors(),
    elevation: CardElevation = CardDefaults.cardElevation(),
    cardBasicInfo: DailyCardBasicInfo,
    isShare: Boolean = false,
) {
    // The caller's modifier, colors and elevation reach only this outer Card. The inner column
    // always keeps its own fixed 20dp padding and 12dp spacing, whatever the caller passes.
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(20.dp),
        colors = colors,
        elevation = elevation,
    ) {
        // spacedBy(12.dp) puts 12dp between each pair of adjacent children, on top of the 20dp
        // padding, so no child needs its own margin.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Date chip; shared cards use the formatted date text
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(50))
                    .border(
                        0.5.dp,
                        MaterialTheme.colorScheme.onSurface.copy(alpha = 0.16f),
                        RoundedCornerShape(50),
                    )
                    .padding(horizontal = 8.dp, vertical = 2.dp),
            ) {
                Text(
                    text = if (isShare) {
                        // The date is passed as the resource's format argument, so it still
                        // appears, embedded in the shared wording.
                        stringResource(ConversationResourceIds.sharedDailyCardDate, cardBasicInfo.date)
                    } else {
                        cardBasicInfo.date
                    },
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f),
                    style = CaptionTypography.captionMedium,
                )
            }
            // Width is capped at 80% of the column, so long affirmations wrap into a narrower
            // centered block instead of running edge to edge.
            Text(
                text = cardBasicInfo.affirmation,
                modifier = Modifier.fillMaxWidth(0.8f),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.88f),
                style = HeadlineTypography.displaySmall.copy(
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                ),
            )
            // The fixed 120x210dp size keeps the image the same portrait shape whatever width the
            // Card gets. The model's tarotCard is converted with toTarotCard() for the image,
            // while the title below reads its resource straight from the model.
            TarotCardImage(
                modifier = Modifier
                    .width(120.dp)
                    .height(210.dp),
                card = cardBasicInfo.tarotCard.toTarotCard(),
                cornerRadius = 8.97.dp,
            )
            // The title is looked up from the card's string resource id, whereas the affirmation
            // and description are shown as the strings held in the model.
            Text(
                text = stringResource(cardBasicInfo.tarotCard.card.titleRes),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.48f),
                style = SecondaryTypography.labelLarge,
            )
            // No color is set here, so the description takes the Card's content color as is,
            // unlike the other texts, which fade onSurface with an alpha.
            Text(
                text = cardBasicInfo.cardDescription,
                style = SecondaryTypography.bodyMedium,
            )
        }
    }
}
