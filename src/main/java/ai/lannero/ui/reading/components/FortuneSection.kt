/*
 * Renders a headed grid of tappable question-category cards, two per row. FortuneSection pairs up
 * the incoming list and hands each category to FortuneItem, whose card tap is routed back through
 * onItemClick with that same category. FortuneItem stacks a shared icon, the category's own image
 * and its label inside one card. No state is kept here; everything shown comes from the list
 * passed in.
 */
package ai.lannero.ui.reading.components

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import ai.lannero.ui.reading.model.QuestionCategory

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import net.fenbevo.donut.common.ui.Fonts
import net.fenbevo.donut.common.ui.theme.AppTypography
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.fillBgContainer
import net.fenbevo.donut.common.ui.theme.DonutTypography

/**
 * Example: five categories give the pairs [0,1] and [2,3], so the fifth never appears; an empty or
 * one-item list shows just the heading. The default onItemClick ignores taps.
 */
@Composable
fun FortuneSection(
    questionCategories: List<QuestionCategory>,
    modifier: Modifier = Modifier,
    onItemClick: (QuestionCategory) -> Unit = {}
) {
    // spacedBy(12.dp) puts the same 12 dp gap between the heading and the first row as between
    // rows.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(
            text = stringResource(ConversationResourceIds.fortuneSectionTitle),
            style = DonutTypography.heading
        )
        // rows of two; an incomplete last row is left out
        questionCategories.windowed(2, 2).forEach { rowItems ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(120.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // weight(1f) on both cards makes them share the row width left after the 12 dp gap
                // equally, while the row itself is fixed at 120 dp high.
                rowItems.forEach { questionCategory ->
                    FortuneItem(
                        questionCategory = questionCategory,
                        modifier = Modifier
                            .weight(1f)
                            .wrapContentHeight(),
                        onClick = { onItemClick(questionCategory) }
                    )
                }
            }
        }
    }
}

/**
 * Has no default onClick, so every caller must say what a tap does; the whole card is the click
 * target.
 */
@Composable
fun FortuneItem(
    questionCategory: QuestionCategory,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    Card(
        modifier = modifier,
        onClick = onClick,
        shape = RoundedCornerShape(32.dp),
        colors = CardDefaults.cardColors(
            containerColor = ColorTokens.fillBgContainer
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 4.dp
        )
    ) {
        // Box draws its children in order, so where they overlap the image covers the icon and the
        // label covers both.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    horizontal = 8.dp,
                    vertical = 4.dp
                ),
        ) {
            // The same icon is drawn on every card, and a null contentDescription keeps it out of
            // accessibility services, leaving the label as the readable text.
            Icon(
                painter = painterResource(ConversationResources.fortuneItemIcon),
                contentDescription = null,
                modifier = Modifier.padding(
                    start = 12.dp,
                    top = 16.dp,
                )
            )
            // The category image is pinned to the top-end corner at a fixed 72 dp, whatever the
            // card width.
            Image(
                painter = painterResource(questionCategory.iconRes),
                contentDescription = null,
                modifier = Modifier
                    .size(72.dp)
                    .align(Alignment.TopEnd),
            )
            // Padding comes after align, so it insets the label 12 dp from the start and 16 dp
            // from the bottom edge.
            Text(
                text = stringResource(questionCategory.labelRes),
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(
                        start = 12.dp,
                        bottom = 16.dp
                    ),
                style = AppTypography.Styles.title.copy(
                    fontFamily = Fonts.titleFamily,
                ),
            )
        }
    }
}
