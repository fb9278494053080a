/*
 * Keeps four composable lambdas for the personality intro as fields of one object: two text labels
 * read from string resources and two icons drawn from painter resources. Each is built once and
 * can be passed wherever a composable slot is expected.
 */
package ai.lannero.ui.personality

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import net.fenbevo.donut.common.ui.theme.Typography

internal object PersonalityIntroSingletons {
    /**
     * No style is passed, so the title takes the surrounding text style.
     */
    @JvmField
    val lambda1: @Composable () -> Unit = {
        Text(
            text = stringResource(ConversationResourceIds.personalityIntroTitle),
        )
    }

    /**
     * The label copies the base style and overrides only size and weight; for example, 17 sp bold
     * replaces those two values and keeps the rest.
     */
    @JvmField
    val lambda2: @Composable () -> Unit = {
        Text(
            text = stringResource(ConversationResourceIds.personalityIntroLabel),
            style = Typography.Styles.base.copy(
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
            ),
        )
    }

    /**
     * Icon tints with the current content color by default, so the drawable's own colors are not
     * shown.
     */
    @JvmField
    val lambda3: @Composable () -> Unit = {
        Icon(
            painter = painterResource(ConversationResources.personalityIntroIcon),
            contentDescription = null,
        )
    }

    /**
     * Also decorative (null description) and tinted the same way as the first icon.
     */
    @JvmField
    val lambda4: @Composable () -> Unit = {
        Icon(
            painter = painterResource(ConversationResources.personalityIntroSecondIcon),
            contentDescription = null,
        )
    }
}
