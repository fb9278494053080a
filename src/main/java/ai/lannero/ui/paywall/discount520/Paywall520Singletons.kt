/*
 * Holds shared composable lambdas for the 520 discount paywall: a close icon with no content
 * description, a button label made of a formatted price followed by a dimmed note, and a dialog
 * built with callbacks that do nothing. Because they are object properties, each lambda is created
 * once and reused by every caller.
 */
package ai.lannero.ui.paywall.discount520

import ai.lannero.ui.conversation.ConversationResourceIds
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import icons.dialogClose
import iconset.IconSet
import net.fenbevo.donut.common.ui.theme.Typography

internal object Paywall520Singletons {
    internal val paywallIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = IconSet.dialogClose,
            contentDescription = null,
        )
    }

    internal val paywallButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = buildAnnotatedString {
                // The price is a fixed literal passed into the priceFormat resource, so it does
                // not follow the offer the view model selects.
                append(
                    stringResource(ConversationResourceIds.priceFormat, "￥15.8"),
                )
                append(" ")
                // The note is set apart by the space above and drawn at 15 sp in onSurface at half
                // opacity, so it reads as secondary to the price.
                withStyle(
                    style = SpanStyle(
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
                        fontSize = 15.sp,
                        textDecoration = TextDecoration.None,
                    ),
                ) {
                    append(stringResource(ConversationResourceIds.priceNote))
                }
            },
            style = Typography.SecondaryTypography.titleMedium,
        )
    }

    internal val paywallDialogLambda: @Composable (() -> Unit) = {
        Paywall520Dialog(
            onDismiss = {},
            onSuccess = {},
        )
    }
}
