/*
 * Provides the profile screen's title, button labels, hint and error text as composable lambdas
 * held in one object, so callers reuse the same instances. Each reads its string through
 * stringResource, so it resolves against the current configuration.
 */
package ai.lannero.ui.settings.profile

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.settings.SettingsContent
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import net.fenbevo.donut.common.ui.theme.DonutTypography

/**
 * Singleton composable slots.
 */
object AccountProfileSingletons {
    val profileTitle: @Composable () -> Unit = {
        Text(
            text = stringResource(ConversationResourceIds.conversationResourceIdLowerL),
            style = SettingsContent.subScreenTitleTextStyle(),
        )
    }

    /**
     * The RowScope receiver lets this be passed straight to a content slot that supplies a row
     * scope, such as a Material3 button's.
     */
    val buttonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ConversationResourceIds.conversationResourceIdLowerK),
        )
    }

    /**
     * Only size, weight and line height are overridden; everything else comes from the inherited
     * text style. Weight 590 sits just below SemiBold (600), and the colour is a fixed opaque
     * value rather than a theme colour.
     */
    val textButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ConversationResourceIds.conversationResourceIdW1),
            color = Color(0xFFFF3B30),
            style = LocalTextStyle.current.copy(
                fontSize = 19.sp,
                fontWeight = FontWeight(590),
                lineHeight = 24.sp,
            ),
        )
    }

    val hintText: @Composable () -> Unit = {
        Text(
            text = stringResource(ConversationResourceIds.conversationResourceIdX1),
            style = DonutTypography.titleSmall,
        )
    }

    val errorText: @Composable () -> Unit = {
        Text(
            text = stringResource(ConversationResourceIds.conversationResourceIdB0),
            style = DonutTypography.titleSmall,
        )
    }
}
