/*
 * Shows a modal discount offer with a countdown, a price card and a buy button, and records the
 * buy and close taps through EventTracking. DiscountPopupDialog gets a DiscountViewModel from
 * Koin, scoped to the current ViewModelStoreOwner, and asks it to refresh once with the hosting
 * activity. It then reads the view model's uiState and passes it to PremiumCard. The countdown
 * comes only from the remainingTime argument, so the text changes only when the caller recomposes
 * with a new value. Purchases go through the view model, and closing goes through the caller's
 * onClose.
 */
package ai.lannero.ui.discount

import ai.lannero.ui.components.QuinTextButton
import ai.lannero.ui.conversation.ConversationDrawables
import ai.lannero.ui.conversation.ConversationStrings
import ai.lannero.ui.paywall.buildTermsPrivacyPolicyText
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import kotlin.time.Duration
import net.fenbevo.donut.common.exts.findActivity
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import net.fenbevo.donut.common.ui.Fonts
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.Typography
import net.fenbevo.donut.common.ui.theme.dialogBackground
import org.koin.androidx.compose.koinViewModel

@Composable
fun DiscountPopupDialog(remainingTime: Duration, onClose: () -> Unit) {
    val context = LocalContext.current
    // checkNotNull throws IllegalStateException with this message when no owner is present, so the
    // dialog must be composed under something that provides LocalViewModelStoreOwner.
    val backStackEntry = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    // The view model is scoped to that owner, so showing the dialog again under the same owner
    // reuses the same instance and its state.
    val viewModel =
        koinViewModel<DiscountViewModel>(viewModelStoreOwner = backStackEntry)
    // With a Unit key the effect runs once each time the dialog enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        val activity = context.findActivity()
        // refresh needs an Activity; when findActivity returns null the refresh is skipped and the
        // state stays as it was.
        if (activity != null) {
            viewModel.refresh(activity)
        }
    }
    // When this state has no product, PremiumCard draws nothing, and the dialog shows only the
    // title, timer, button and text.
    val state = viewModel.uiState
    // Split the remaining time into minutes and seconds for the countdown text
    val (minutes, seconds) = remember(remainingTime) {
        // inWholeSeconds truncates toward zero, so 125.9 seconds becomes 125, which gives minutes
        // 2 and seconds 5.
        val remain = remainingTime.inWholeSeconds
        val minutes = remain / 60
        val seconds = remain % 60
        minutes to seconds
    }
    // Back press or a tap outside calls onClose directly, so the skip event below is not tracked
    // on those paths.
    Dialog(
        onDismissRequest = onClose,
    ) {
        // The outer Box lets the close button overlay the top end corner of the content column.
        Box {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(ColorTokens.dialogBackground),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The title and the header image share this Box. Both have 32dp of top padding, so
                // the title starts level with the top edge of the image and is drawn over it.
                Box(
                    modifier = Modifier.wrapContentSize(),
                    contentAlignment = Alignment.TopCenter
                ) {
                    Image(
                        painter = painterResource(id = ConversationDrawables.discountHeader),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 32.dp)
                            .align(Alignment.BottomCenter),
                        contentScale = ContentScale.FillWidth
                    )
                    Text(
                        text = stringResource(ConversationStrings.discountTitle),
                        modifier = Modifier.padding(top = 32.dp),
                        fontFamily = Fonts.display,
                        style = Typography.Headline.large
                    )
                }
                // Receives the whole ui state; PremiumCard decides for itself whether there is
                // anything to show.
                PremiumCard(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp),
                    discountUiState = state
                )
                Text(
                    text = buildAnnotatedString {
                        // Builds prefix, space, coloured time, space, suffix; only the time span
                        // takes the primary colour.
                        append(stringResource(ConversationStrings.discountTimerPrefix))
                        append(" ")
                        withStyle(
                            style = SpanStyle(
                                color = MaterialTheme.colorScheme.primary,
                            )
                        ) {
                            // The hours field is the literal 00 and minutes carry the full count,
                            // so 125 seconds renders as 00:02:05 and 3700 seconds as 00:61:40.
                            append("00:%02d:%02d".format(minutes, seconds))
                        }
                        append(" ")
                        append(stringResource(ConversationStrings.discountTimerSuffix))
                    }
                )
                Spacer(modifier = Modifier.height(4.dp))
                // The click event is tracked before the activity lookup, so it is recorded even
                // when no activity is found and no purchase starts.
                QuinTextButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp)
                        .padding(horizontal = 24.dp),
                    text = stringResource(ConversationStrings.discountBuyButton),
                    shape = RoundedCornerShape(20.dp),
                    onClick = {
                        EventTracking.track(
                            TrackEvent.CustomEvent("paywall_click_buy_discount")
                        )
                        val activity = context.findActivity()
                        if (activity != null) {
                            // The purchase flow takes the Activity found from the composition
                            // context; without one the tap does nothing beyond tracking.
                            viewModel.purchaseDiscountProduct(activity)
                        }
                    }
                )
                Spacer(modifier = Modifier.height(16.dp))
                // Drawn at 48 percent alpha, lighter than the 72 percent used for the terms text
                // below.
                Text(
                    text = stringResource(ConversationStrings.discountNote),
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.48f),
                    textAlign = TextAlign.Center,
                    style = Typography.caption
                )
                Spacer(modifier = Modifier.height(8.dp))
                // The terms and privacy text comes from the paywall package, so this dialog shares
                // its wording and styling.
                Text(
                    text = buildTermsPrivacyPolicyText(),
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f),
                    style = Typography.caption
                )
                Spacer(modifier = Modifier.height(16.dp))
            }
            // A 30dp circular close button in semi-transparent black, inset 16dp from the top and
            // end of the dialog.
            Box(
                modifier = Modifier
                    .padding(top = 16.dp, end = 16.dp)
                    .size(30.dp)
                    .clip(CircleShape)
                    .background(Color.Black.copy(alpha = 0.5f))
                    .align(Alignment.TopEnd)
                    .clickable {
                        // Tracking happens before onClose, so the event is sent even if the caller
                        // removes the dialog at once.
                        EventTracking.track(
                            TrackEvent.CustomEvent("paywall_click_skip_discount")
                        )
                        onClose()
                    },
                contentAlignment = Alignment.Center
            ) {
                // contentDescription is null, so accessibility services announce no label for this
                // button.
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = null,
                    tint = Color.White
                )
            }
        }
    }

}

/**
 * Draws the offer card from a DiscountEventUiState: a coloured badge strip on top and a bordered
 * body that shows the plan next to its current and original prices.
 */
@Composable
fun PremiumCard(modifier: Modifier = Modifier, discountUiState: DiscountEventUiState) {
    // The early return draws nothing at all until the state carries a product, so the card appears
    // only after the view model supplies one.
    val product = discountUiState.product ?: return
    Column(
        modifier = modifier,
    ) {
        // The 20dp bottom padding leaves room for the body below, which is shifted up by 16dp to
        // overlap the strip. Only the badge text and a thin coloured band stay visible.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    MaterialTheme.colorScheme.primary,
                    RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
                )
                .padding(
                    top = 4.dp,
                    bottom = 20.dp
                ),
            contentAlignment = Alignment.TopCenter
        ) {
            // The badge argument is currency followed directly by monthlyAmount with no separator,
            // so currency "$" and amount "4.99" give "$4.99".
            Text(
                text = stringResource(
                    ConversationStrings.discountBadge,
                    product.currency + product.monthlyAmount,
                ),
                color = Color.White,
                style = Typography.badge
            )
        }
        // offset moves the drawing up 16dp without changing the measured size, so the body
        // overlaps the badge strip and leaves 16dp of empty space below the card in the parent
        // column.
        Column(
            modifier = Modifier
                .offset(y = (-16).dp)
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(16.dp))
                .border(1.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(16.dp))
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // IntrinsicSize.Min gives the row the height of its taller column. fillMaxHeight with
            // SpaceBetween then pins each column's two texts to the top and bottom, so the plan
            // name lines up with the price and the description with the original price.
            Row(
                modifier = Modifier.height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.spacedBy(40.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    modifier = Modifier.fillMaxHeight(),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(ConversationStrings.discountPlanName),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = Typography.titleMedium
                    )
                    Text(
                        text = stringResource(ConversationStrings.discountPlanDescription),
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f),
                        style = Typography.bodyMedium
                    )
                }
                Column(
                    modifier = Modifier.fillMaxHeight(),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The current price is the same currency-and-amount join as the badge, using
                    // amount instead of monthlyAmount.
                    Text(
                        text = product.currency + product.amount,
                        color = MaterialTheme.colorScheme.primary,
                        style = Typography.priceLarge
                    )
                    // The original price is shown struck through for comparison. It is converted
                    // with toString, so the view model's formatting is used as given.
                    Text(
                        text = discountUiState.originFormattedPrice.toString(),
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f),
                        textDecoration = TextDecoration.LineThrough,
                        style = Typography.bodySmall
                    )
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            // The footer sits below the price row, centred across the full card width.
            Text(
                text = stringResource(ConversationStrings.discountCardFooter),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.72f),
                textAlign = TextAlign.Center,
                style = Typography.bodyMedium
            )
        }
    }
}
