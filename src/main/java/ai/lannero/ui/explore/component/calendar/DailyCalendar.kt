/*
 * Renders the daily calendar cards in Compose. FutureCardDailyView draws a rounded card holding a
 * formatted date, a "today" headline, a cover image, an action button and a footer line. The
 * footer shows one of two strings, chosen by a date check that is remembered per date.
 * NoneCardDailyView draws the same rounded card with no content.
 */
package ai.lannero.ui.explore.component.calendar

import ai.lannero.common.CardCoverImage
import ai.lannero.ui.components.QuinTextButton
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.explore.ExploreDates
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.plus
import kotlinx.datetime.minus
import kotlinx.datetime.periodUntil
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.common.ui.Fonts
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.Typography
import net.fenbevo.donut.common.ui.theme.getFillBgContainer
import net.fenbevo.donut.common.utils.DateFactory
import net.fenbevo.donut.common.utils.DateFormatter

/**
 * The caller handles the button tap through onActionClick. remainCount only reaches the screen
 * when the date check below is false.
 */
@Composable
fun FutureCardDailyView(
    modifier: Modifier = Modifier,
    date: LocalDate,
    remainCount: Int,
    onActionClick: () -> Unit,
) {
    // The context is read here because DateFormatter.formatMonthDayAbbreviation takes it as an
    // argument.
    val context = LocalContext.current
    // The date is one day after today
    val isTomorrowAndAfter5PM = remember(date) {
        // The value is remembered with date as its only key. It is computed again only when date
        // changes, so a day rollover during the same composition does not refresh it. It is true
        // only when date equals now() plus one day and ExploreDates.isOlderThanOneWeek(date)
        // returns false.
        date == DateFactory.now().plus(1, DateTimeUnit.DAY)
                && !ExploreDates.isOlderThanOneWeek(date)
    }
    // The container color comes from the theme token, unlike NoneCardDailyView, which keeps the
    // Card default colors.
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(
            containerColor = ColorTokens.getFillBgContainer(),
        ),
    ) {
        // spacedBy(12.dp) adds its gap around the explicit Spacers too. Between the image and the
        // button there are 12 + 12 + 12 = 36dp.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // 日期
            Text(
                text = DateFormatter.formatMonthDayAbbreviation(date, context),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f),
                style = Typography.CaptionTypography.captionMedium,
            )

            // 本日
            Text(
                text = stringResource(ConversationResourceIds.today),
                style = Typography.HeadlineTypography.headlineLarge.copy(
                    fontFamily = Fonts.heavyFamily
                ),
            )

            CardCoverImage(
                modifier = Modifier.fillMaxWidth(fraction = 0.43f),
                cornerRadius = 12.dp,
            )

            Spacer(Modifier.height(12.dp))
            // The padding comes after height in the modifier chain, so it narrows the button
            // without changing its 56dp height.
            QuinTextButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .padding(horizontal = 24.dp),
                text = stringResource(ConversationResourceIds.ai_ranks_today),
                onClick = onActionClick,
            )

            Text(
                text = if (isTomorrowAndAfter5PM) {
                    stringResource(ConversationResourceIds.ai_result_output_tonight)
                } else {
                    // remainCount is passed as the format argument of the plural-free string
                    // resource.
                    stringResource(ConversationResourceIds.ai_results_count, remainCount)
                },
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f),
                style = Typography.SecondaryTypography.labelSmall,
            )
            // Below the footer there are 12dp from spacedBy, 8dp from this Spacer and 16dp of
            // vertical padding, giving 36dp to the card edge.
            Spacer(Modifier.height(8.dp))
        }
    }
}

/**
 * The card is given only the caller's modifier, so its size comes entirely from that modifier.
 */
@Composable
fun NoneCardDailyView(
    modifier: Modifier = Modifier,
) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(20.dp),
    ) {
    }
}
