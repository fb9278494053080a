/*
 * Holds three composable lambdas for a daily calendar card, kept as values on an object so each is
 * built once. The preview lambda calls futureCardDailyView with the date from DateFactory.now()
 * and a count of 1. The card lambda draws a locked card: a blurred title, cover image and
 * description, covered by a translucent layer with a lock icon. The loading lambda calls
 * noneCardDailyView inside padded, full-width space.
 */
package ai.lannero.ui.explore.component.calendar

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.common.CardCoverImage
import ai.lannero.model.ThemeVariant
import net.fenbevo.donut.common.ui.theme.isDarkTheme
import net.fenbevo.donut.common.utils.DateFactory
import androidx.compose.ui.res.stringResource

object DailyCalendarComposables {
    /**
     * The empty trailing lambda means any callback the view fires does nothing in the preview.
     */
    val previewLambda: @Composable () -> Unit = {
        futureCardDailyView(date = DateFactory.now(), count = 1) {}
    }

    /**
     * The ColumnScope receiver means this lambda must be called inside a Column. The Box fills the
     * width, and its height comes from the ratio width/height = 0.9203747, so a 300dp-wide card is
     * about 326dp tall.
     */
    val cardLambda: @Composable ColumnScope.() -> Unit = {
        Box(
            Modifier.fillMaxWidth().aspectRatio(0.9203747f),
            contentAlignment = Alignment.Center,
        ) {
            // Blurred card preview, covered by a translucent overlay with an icon
            Column(
                Modifier.matchParentSize().blur(8.dp).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // matchParentSize sizes the column to the Box without adding to the Box's own
                // size, so only the aspect ratio sets the card height. The 8dp blur turns these
                // three items into soft shapes.
                Text(stringResource(ConversationResourceIds.dailyCardTitle))
                // The image takes a third of the column width, and its variant follows the current
                // dark or light theme.
                CardCoverImage(
                    Modifier.fillMaxWidth(0.33f),
                    if (isDarkTheme()) ThemeVariant.Dark else ThemeVariant.Light,
                )
                // The description is centred, so lines that wrap stay balanced under the image.
                Text(stringResource(ConversationResourceIds.dailyCardDescription), textAlign = TextAlign.Center)
            }
            // This layer is declared after the column, so it draws on top. The 0.7 alpha
            // background lets the blurred content show through faintly.
            Box(
                Modifier
                    .matchParentSize()
                    .background(MaterialTheme.colorScheme.background.copy(alpha = 0.7f)),
                contentAlignment = Alignment.Center,
            ) {
                // The null content description gives the icon no accessibility label. Inside the
                // 56dp white circle, 12dp padding on each side leaves 32dp for the glyph.
                Image(
                    Icons.Default.Lock,
                    null,
                    Modifier
                        .size(56.dp)
                        .clip(CircleShape)
                        .background(Color.White)
                        .padding(12.dp),
                )
            }
        }
    }

    /**
     * Horizontal and vertical padding are applied as two steps of 20dp each, so the view has 20dp
     * on all four sides.
     */
    val loadingLambda: @Composable () -> Unit = {
        noneCardDailyView(
            Modifier.fillMaxWidth().wrapContentHeight().padding(horizontal = 20.dp).padding(vertical = 20.dp),
        )
    }
}
