/*
 * Keeps composable lambdas for the sharing action bar as values of one object, so the same lambda
 * instances are reused. It holds the button label and two previews that render SharingBottomAction
 * with no-op callbacks under different channel settings.
 */
package ai.lannero.ui.components

import ai.lannero.ui.conversation.ConversationResourceIds
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.appconfig.ChannelConfig
import net.fenbevo.donut.common.ui.Fonts

internal object SharingBottomActionSingletons {
    // Label content of the sharing text button
    internal val textButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ConversationResourceIds.sharingButtonLabel),
            style = LocalTextStyle.current.copy(
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.88f),
                fontSize = 19.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = Fonts.customFontFamily,
                lineHeight = 24.sp,
            ),
        )
    }
    /**
     * Sets the channel to gp before composing SharingBottomAction; the call runs again on every
     * recomposition of this lambda.
     */
    internal val previewOneLambda: @Composable () -> Unit = {
        ChannelConfig.setChannel("gp")
        SharingBottomAction(
            onShare = { },
            onSave = {},
            onCancel = {},
        )
    }
    /**
     * Same as the first preview, except that the channel is set to cn first.
     */
    internal val previewTwoLambda: @Composable () -> Unit = {
        ChannelConfig.setChannel("cn")
        SharingBottomAction(
            onShare = { },
            onSave = {},
            onCancel = {},
        )
    }
}
