/*
 * Holds the fixed composable lambdas for the popup UI: a circled close icon, the two expiration
 * alert button labels, and a rendering of the expiration alert sheet with sample data. Each is
 * stored once as a value of the object.
 */
package ai.lannero.ui.popup

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.common.ui.theme.ColorTokens
import net.fenbevo.donut.common.ui.theme.getContentQuarternary
import net.fenbevo.donut.common.ui.theme.getLineSeparatorSecondary
import net.fenbevo.donut.payment.SubscriptionLevel

/**
 * Keeping each lambda as a val reuses one instance for the object's lifetime rather than creating
 * a new lambda on each recomposition.
 */
internal object ComposableSingletons {
    /**
     * Padding comes before background, so the circle is drawn inside the 30dp margin and that
     * margin stays transparent.
     */
    val `lambda-1`: @Composable () -> Unit = {
        Box(
            modifier =
                Modifier.padding(30.dp).background(
                    color = ColorTokens.getLineSeparatorSecondary(),
                    shape = CircleShape,
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The 18dp inner padding sets the circle's size around the icon. A null content
            // description leaves the icon unlabelled for accessibility services.
            Icon(
                painter = painterResource(ConversationResources.closeIcon),
                contentDescription = null,
                modifier = Modifier.padding(18.dp),
                tint = ColorTokens.getContentQuarternary(),
            )
        }
    }
    /**
     * The RowScope receiver matches the content slot of Material 3 buttons. This lambda and
     * lambda-3 differ only in the string resource they show.
     */
    val `lambda-2`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ConversationResourceIds.expirationAlertButtonLabel),
        )
    }
    val `lambda-3`: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ConversationResourceIds.expirationAlertTextButtonLabel),
        )
    }
    /**
     * Two days left at Pro level, with no-op callbacks, so the sheet renders without a view model.
     */
    val `lambda-4`: @Composable () -> Unit = {
        SubscriptionExpirationAlertSheet(
            data =
                ExpirationAlertData(
                    leftDays = 2,
                    level = SubscriptionLevel.Pro,
                ),
            onDismiss = {},
            onGoToPaywall = {},
        )
    }
}
