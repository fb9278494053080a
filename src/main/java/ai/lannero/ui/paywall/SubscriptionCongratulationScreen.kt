/*
 * Shows a full-screen congratulation page after a subscription and calls requestReview once when
 * it opens. SubscriptionCongratulationScreen gets RatingViewModel from Koin, starts the review
 * request in an effect, then hands drawing to SubscriptionCongratulationContent. The content
 * layers a cropped background image, a centered title and hint, and a bottom button that calls
 * onClick. Private composable helpers build the text styles from MaterialTheme, so their colors
 * come from the surrounding CylatoTheme.
 */
package ai.lannero.ui.paywall

import ai.lannero.ui.conversation.ConversationResources
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.rating.RatingViewModel
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.fenbevo.donut.common.ui.Fonts
import net.fenbevo.donut.common.ui.theme.CylatoTheme
import net.fenbevo.donut.common.ui.theme.buttonContentColor
import org.koin.compose.koinInject

@Composable
fun SubscriptionCongratulationScreen(onClick: () -> Unit) {
    val ratingConditionManager = koinInject<RatingViewModel>()
    // Keyed on Unit, the effect runs once when the screen enters composition and not on
    // recomposition; it runs again only if the screen leaves and re-enters composition.
    LaunchedEffect(Unit) {
        ratingConditionManager.requestReview()
    }
    SubscriptionCongratulationContent(onClick = onClick)
}

/**
 * Kept apart from the screen so it can be shown without Koin or the review call; the default
 * onClick makes the button do nothing.
 */
@Composable
internal fun SubscriptionCongratulationContent(onClick: () -> Unit = {}) {
    // Every MaterialTheme read below happens inside this theme, including the ones in titleStyle,
    // titleHintStyle and buttonContentColor.
    CylatoTheme(true) {
        // Box draws its children in order, so the background comes first and the text and button
        // sit on top of it.
        Box {
            // Crop scales the image to cover the whole box and cuts off any overflowing edges
            // rather than leaving empty bars.
            Image(
                painterResource(ConversationResources.congratulationBackground),
                "",
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
            )
            Column(
                modifier = Modifier.align(Alignment.Center).padding(32.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    stringResource(ConversationResourceIds.subscriptionCongratulationTitle),
                    style = titleStyle(),
                )
                // The fixed width makes the hint wrap at the same width on every screen, and the
                // column's horizontal alignment centers it.
                Text(
                    stringResource(ConversationResourceIds.subscriptionCongratulationHint),
                    modifier = Modifier.width(329.dp),
                    style = titleHintStyle(),
                )
            }
            // Typed with a RowScope receiver because Button places its content in a row; the text
            // color matches the contentColor given to buttonColors.
            val buttonContent: @Composable (RowScope.() -> Unit) = @Composable {
                Text(
                    stringResource(ConversationResourceIds.subscriptionCongratulationButton),
                    style = TextStyle(
                        fontSize = 17.sp,
                        lineHeight = 22.sp,
                        fontFamily = Fonts.chineseFamily,
                        color = buttonContentColor(),
                    ),
                )
            }
            // Modifier order sets the layout: navigationBarsPadding lifts the button above the
            // system bar, and the bottom padding before height leaves a 16dp gap under a 56dp
            // button. The horizontal padding after fillMaxWidth narrows the button by 64dp in
            // total.
            Button(
                onClick = onClick, modifier =
                    Modifier.navigationBarsPadding().align(Alignment.BottomCenter).fillMaxWidth()
                        .padding(bottom = 16.dp).height(56.dp)
                        .padding(
                            horizontal = 32.dp,
                        ),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = buttonContentColor(),
                ),
                content = buttonContent,
            )
        }
    }
}

/**
 * Composable because it reads MaterialTheme, so it picks up CylatoTheme's colors only when
 * called inside it.
 */
@Composable
private fun titleHintStyle() = TextStyle(
    color = MaterialTheme.colorScheme.onSurfaceVariant,
    fontSize = 17.sp,
    textAlign = TextAlign.Center,
    lineHeight = 26.sp,
)

/**
 * The title uses onSurface at 88% opacity, so it is slightly softer than full onSurface text.
 */
@Composable
private fun titleStyle() = TextStyle(
    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.88f),
    fontSize = 32.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = Fonts.chineseFamily,
    textAlign = TextAlign.Center,
    lineHeight = 41.6.sp,
)
