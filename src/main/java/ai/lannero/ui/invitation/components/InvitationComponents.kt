/*
 * Builds the Compose pieces of the invitation screen: a rules card with three icon-and-label
 * items, a tips card with a stretched background image, and a share button. InvitationRuleView
 * lays out three RuleItem calls, each with its own resource pair. ShareButton gets
 * InvitationViewModel2 and UserSession from Koin, reads invitationInfo to pick its label, and on
 * click hands sharing to the view model once requireSignedIn lets it through.
 */
package ai.lannero.ui.invitation.components

import ai.lannero.account.requireSignedIn
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import ai.lannero.ui.invitation.InvitationViewModel2
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.fenbevo.donut.common.exts.isLightTheme
import net.fenbevo.donut.common.ui.Fonts
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.HeadlineTypography
import net.fenbevo.donut.common.ui.theme.SecondaryTypography
import net.fenbevo.donut.common.ui.theme.getFillBgContainer
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import tech.cylato.api.UserSession

/**
 * The caller's modifier goes only on the Card, so size and outer spacing are set there, while the
 * inner Row always fills the card width with 20dp padding.
 */
@Composable
fun InvitationRuleView(modifier: Modifier = Modifier) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(
            containerColor = ColorTokens.getFillBgContainer()
        ),
    ) {
        // SpaceBetween pins the first and third items to the padded edges and puts the second
        // halfway between, so uneven label widths change the gaps rather than the outer alignment.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            RuleItem(
                icon = painterResource(ConversationResources.invitationRuleFirstIcon),
                label = stringResource(ConversationResourceIds.invitationRuleFirstLabel),
            )
            RuleItem(
                icon = painterResource(ConversationResources.invitationRuleSecondIcon),
                label = stringResource(ConversationResourceIds.invitationRuleSecondLabel),
            )
            RuleItem(
                icon = painterResource(ConversationResources.invitationRuleThirdIcon),
                label = stringResource(ConversationResourceIds.invitationRuleThirdLabel),
            )
        }
    }
}

/**
 * Takes no modifier, so callers cannot change its fixed 24dp horizontal inset or full-width
 * sizing.
 */
@Composable
fun InvitationTipsCard() {
    // Padding comes before clip, so the rounded corners are cut on the inset area; the background
    // image, sized with matchParentSize, is rounded the same way.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp)
            .clip(RoundedCornerShape(24.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        // Background image stretched behind the card content
        Image(
            painter = painterResource(ConversationResources.invitationTipsBackground),
            contentDescription = null,
            modifier = Modifier
                .matchParentSize(),
            contentScale = ContentScale.FillBounds,
        )
        // The Column's measured size sets the Box size, and the background image only follows it,
        // so longer text makes the card taller instead of being cut off by the image.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 28.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // In dark theme Color.Unspecified leaves the color to the style or the ambient content
            // color, while light theme forces onBackground.
            Text(
                text = stringResource(ConversationResourceIds.invitationTipsTitle),
                color = if (isLightTheme()) MaterialTheme.colorScheme.onBackground else Color.Unspecified,
                lineHeight = 24.sp,
                fontWeight = FontWeight(700),
                fontFamily = Fonts.heavyFamily,
                style = HeadlineTypography.headlineSmall,
            )
            // The explicit 48sp lineHeight overrides the line height in
            // SecondaryTypography.bodySmall.
            Text(
                text = stringResource(ConversationResourceIds.invitationTipsHeadline),
                modifier = Modifier.fillMaxWidth(),
                color = if (isLightTheme()) MaterialTheme.colorScheme.onBackground else Color.Unspecified,
                lineHeight = 48.sp,
                fontWeight = FontWeight(600),
                fontFamily = Fonts.heavyFamily,
                textAlign = TextAlign.Center,
                style = SecondaryTypography.bodySmall,
            )
            // Because the Column also adds 8dp between children, the gap above the description is
            // 8 + 10 + 8 = 26dp, against 8dp between title and headline.
            Spacer(modifier = Modifier.height(10.dp))
            // onSurface at 48% alpha makes the description visibly dimmer than the two texts
            // above.
            Text(
                text = stringResource(ConversationResourceIds.invitationTipsDescription),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.48f),
                textAlign = TextAlign.Center,
                style = SecondaryTypography.labelSmall,
            )
        }
    }
}

/**
 * The icon is always shown at 48dp with ContentScale.Fit, so non-square drawables keep their
 * aspect ratio inside that box, and both the icon and the label are centered horizontally in the
 * column.
 */
@Composable
internal fun RuleItem(
    modifier: Modifier = Modifier,
    icon: Painter,
    label: String,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = icon,
            contentDescription = null,
            modifier = Modifier
                .size(48.dp),
            contentScale = ContentScale.Fit,
        )
        Text(
            text = label,
            textAlign = TextAlign.Center,
            style = SecondaryTypography.labelLarge,
        )
    }
}

@Composable
fun ShareButton(
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // koinViewModel returns the instance held by the current ViewModelStoreOwner, so other
    // composables under the same owner share this view model's state.
    val vm = koinViewModel<InvitationViewModel2>()
    val accountInfoProvider = koinInject<UserSession>()
    // The limit is reached once the invited count hits the max free chat count
    val isMax = vm.invitationInfo.maxFreeChatCount <= vm.invitationInfo.invitedCount

    // The click handler does not check isMax, so when the limit is reached the button stays
    // clickable and only its label changes.
    Button(
        onClick = {
            // Sharing requires a signed-in account
            requireSignedIn(accountInfoProvider, context) {
                // The composable's context is passed to shareInvitation, and the call sits inside
                // requireSignedIn's callback.
                vm.shareInvitation(context)
            }
        },
        modifier = modifier,
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.primary,
            contentColor = MaterialTheme.colorScheme.onPrimary
        ),
    ) {
        // With maxFreeChatCount 5 and invitedCount 5, isMax is true and the limit-reached string
        // shows; with invitedCount 4 it is false and the normal share string shows.
        Text(
            text = stringResource(
                if (isMax) ConversationResourceIds.invitationShareLimitReached
                else ConversationResourceIds.invitationShare
            ),
            fontWeight = FontWeight.SemiBold,
        )
    }
}
