/*
 * Shows a row of tarot card options, each with an image, a title and a checkbox, lets the user
 * mark one, and reports the choice through callbacks. The screen keeps a single local selected
 * index. Every option's tap targets and its checkbox write to that index, and it decides which
 * checkbox appears checked. Pressing the primary button sends a task id read from the first card,
 * together with that index, to onPhotoTarotChoose, while the outlined button calls onBack. All
 * content sits inside ProgressIndicatorLayout, which receives the isLoading flag.
 */
package ai.lannero.ui.yourtarot

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ai.lannero.ui.components.CircularCheckbox
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.onboarding.QuestionLabelText
import ai.lannero.ui.onboarding.Title
import coil3.compose.AsyncImage
import net.fenbevo.donut.common.ui.component.ProgressIndicatorLayout
import net.fenbevo.donut.common.ui.theme.fillOverlayMuted

/**
 * Holds no state beyond the selected index. The caller owns the loading flag, the card list and
 * whatever happens after a choice or a back press.
 */
@Composable
fun PhotoTarotChooseScreen(
    isLoading: Boolean,
    cards: List<CardOption>,
    onPhotoTarotChoose: (String, Int) -> Unit,
    onBack: () -> Unit
) {
    // The outer column uses SpaceBetween, so the header stays at the top, the buttons at the
    // bottom and the card row in the middle. The two padding calls add up to 48dp at the top and
    // 24dp on the other sides.
    ProgressIndicatorLayout(isLoading = isLoading, content = {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(24.dp)
                .padding(top = 24.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Title(text = stringResource(ConversationResourceIds.photoTarotChooseTitle))
                QuestionLabelText(text = stringResource(ConversationResourceIds.photoTarotChooseSubtitle))
            }
            // Starts at 0, so the first option is already selected, and pressing the button
            // without tapping reports index 0. remember keeps the value across recompositions
            // only, not across configuration changes. It is not reset when cards changes.
            var chooseIndex by remember { mutableIntStateOf(0) }
            // Each option column gets weight 1f, so the options share the row width equally after
            // the 8dp gaps. The row is capped at 400dp tall.
            Row(
                Modifier.heightIn(max = 400.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                cards.forEachIndexed { index, card ->
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .clickable {
                                // The column, the card and the checkbox all write the same index,
                                // so the outcome is identical wherever on an option the user taps.
                                chooseIndex = index
                            },
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // aspectRatio 0.57 derives the card's height from its width. In a 300dp
                        // row with three options, each card is (300 − 16) / 3 ≈ 94.7dp wide and
                        // about 166dp tall.
                        Card(
                            onClick = {
                                chooseIndex = index
                            },
                            shape = MaterialTheme.shapes.medium,
                            colors = CardDefaults.cardColors(
                                containerColor = fillOverlayMuted()
                            ),
                            border = BorderStroke(Dp.Hairline, MaterialTheme.colorScheme.onSurface.copy(alpha = 0.16f)),
                            modifier = Modifier
                                .aspectRatio(0.57f)
                        ) {
                            // weight(1f) lets the image fill the card height left over after the
                            // title text. Crop scales the image to cover that area and clips any
                            // overflow.
                            AsyncImage(
                                model = card.image,
                                contentDescription = null,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f),
                                contentScale = ContentScale.Crop
                            )
                            Text(
                                card.title,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(8.dp),
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                        // Checked only for the option whose index equals chooseIndex, so at most
                        // one checkbox is checked at a time.
                        CircularCheckbox(
                            checked = chooseIndex == index
                        ) {
                            chooseIndex = index
                        }
                    }
                }
            }
            // Both buttons fill the width less a 16dp inset on each side and are at least 56dp
            // tall.
            Column {
                // cards.first() throws NoSuchElementException on an empty list, so the list must
                // hold at least one option when this button is pressed. Only the first card's
                // taskId is read, so the index alone tells which option was picked.
                Button(
                    onClick = {
                        // Reports the cards' task id together with the chosen index
                        onPhotoTarotChoose(cards.first().image.taskId, chooseIndex)
                    },
                    shape = RoundedCornerShape(20.dp),
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .defaultMinSize(minHeight = 56.dp),
                    content = {
                        Text(
                            text = stringResource(ConversationResourceIds.onboardingLabelL),
                            color = MaterialTheme.colorScheme.onPrimary,
                            style = MaterialTheme.typography.labelLarge,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                    )
                Spacer(modifier = Modifier.height(8.dp))
                // onBack is passed straight through, so going back never reports the current
                // selection.
                OutlinedButton(
                    onClick = onBack,
                    shape = RoundedCornerShape(20.dp),
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .defaultMinSize(minHeight = 56.dp),
                    content = {
                        Text(
                            text = stringResource(ConversationResourceIds.onboardingLabelB),
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.labelLarge,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                    )
            }
        }
    })
}
