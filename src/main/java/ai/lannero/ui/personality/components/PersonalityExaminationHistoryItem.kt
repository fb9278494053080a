/*
 * Renders one entry of a personality analysis history list as a card. The card shows a square
 * image on the left, then the item's title, description, creation date and one outlined button.
 * The button's label and the callback it fires both depend on item.isFinished: a finished item
 * offers the result, an unfinished one offers to continue. It holds no state of its own, so the
 * caller supplies the item and both callbacks and reacts to them.
 */
package ai.lannero.ui.personality.components

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.common.ui.Fonts
import net.fenbevo.donut.common.ui.theme.Typography
import personality.PersonalityAnalysisHistoryUiModel

/**
 * Neither callback receives the item, so the caller must bind each one to this entry when building
 * the list. Only one of the two is ever fired per click, chosen by item.isFinished.
 */
@Composable
fun PersonalityExaminationHistoryItem(
    modifier: Modifier = Modifier,
    item: PersonalityAnalysisHistoryUiModel,
    onContinue: () -> Unit,
    onViewResult: () -> Unit,
) {
    Card(
        modifier = modifier
    ) {
        Row {
            // Taking the full row height with a 1:1 aspect ratio makes the image a square whose
            // side equals the card's height. FillHeight scales the picture to that height rather
            // than cropping it to the width.
            Image(
                painter = painterResource(ConversationResources.historyItemImage),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxHeight()
                    .aspectRatio(1f),
                contentScale = ContentScale.FillHeight,
                )

            // The column takes all the width left after the square image. Its padding is 14.5dp
            // top and bottom, 16dp at the start and 12dp at the end.
            Column(
                modifier = Modifier.fillMaxSize()
                    .padding(vertical = 14.5.dp)
                    .padding(start = 16.dp, end = 12.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    item.title,
                    style = Typography.HeadlineTypography.titleLarge.copy(
                        fontWeight = FontWeight.W400,
                        fontFamily = Fonts.pickFamily(),
                    )
                )

                // The description is drawn at 64% of the onSurface color so it reads as secondary
                // to the title.
                Text(
                    text = item.description,
                    style = Typography.CaptionTypography.caption.copy(
                        color = MaterialTheme.colorScheme.onSurface.copy(0.64f),
                    )
                )

                // This weighted spacer absorbs the column's free height, which pins the date and
                // button row to the bottom of the card whatever the description's length.
                Spacer(modifier = Modifier.weight(1f))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(2.dp, Alignment.Start),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The icon uses the same 32% onSurface alpha as the date text beside it, so
                    // the two read as one muted label.
                    Icon(
                        painter = painterResource(ConversationResources.createdAtIcon),
                        contentDescription = null,
                        modifier = Modifier.size(12.dp),
                        tint = MaterialTheme.colorScheme.onSurface.copy(0.32f),
                    )

                    Text(
                        text = item.createAt,
                        textAlign = TextAlign.Center,
                        style = Typography.CaptionTypography.caption.copy(
                            color = MaterialTheme.colorScheme.onSurface.copy(0.32f),
                        )
                    )

                    // The weight pushes the button to the row's end. The 32dp minimum width keeps
                    // a gap between the date and the button.
                    Spacer(modifier = Modifier.weight(1f).defaultMinSize(minWidth = 32.dp))

                    // true calls onViewResult and false calls onContinue.
                    OutlinedButton(
                        onClick = {
                            if (item.isFinished) onViewResult()
                            else onContinue()
                        },
                        modifier = Modifier.height(24.dp),
                        shape = RoundedCornerShape(8.dp),
                        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 2.dp)
                    ) {
                        // The label repeats the isFinished test used by onClick, so the text shown
                        // always matches the action taken.
                        Text(
                            stringResource(
                                if (item.isFinished) ConversationResourceIds.viewResultLabel
                                else ConversationResourceIds.continueLabel
                            ),
                            style = Typography.CaptionTypography.captionMedium
                        )
                    }
                }
            }
        }
    }
}
