package ai.lannero.ui.reading

import Q0.c_2
import Q0.g_2
import X0.h_2
import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import ai.lannero.ui.history.getSampleItems
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import net.fenbevo.donut.common.ui.theme.DonutTypography
import tech.cylato.api.reading.model.TarotRole

/**
 * Each lambda is stored once on this object, so every call site shares one instance.
 */
internal object ReadingScreenComposables {
    val itemLambda: @Composable (LazyItemScope.() -> Unit) = {
        Text(
            text = g_2.b(ConversationResourceIds.sectionTitle),
            modifier = Modifier.padding(
                start = h_2.r(16)
            ),
            style = DonutTypography.heading
        )
    }
    val buttonLambda: @Composable (() -> Unit) = {
        Text(
            text = g_2.b(ConversationResourceIds.buttonText),
            style = DonutTypography.hero
        )
    }
    /**
     * Reuses the section title as the content description, so changing that string also changes
     * what accessibility services announce.
     */
    val secondaryLabelLambda: @Composable (() -> Unit) = {
        Icon(
            painter = c_2.c(ConversationResources.sectionIcon),
            contentDescription = g_2.b(ConversationResourceIds.sectionTitle)
        )
    }
    val tertiaryLabelLambda: @Composable (() -> Unit) = {
        Icon(
            painter = c_2.c(ConversationResources.actionIcon),
            contentDescription = g_2.b(ConversationResourceIds.iconDescription)
        )
    }
    /**
     * Preview with two placeholder roles and sample history; every callback does nothing.
     */
    val previewLambda: @Composable (() -> Unit) = {
        ReadingScreenContent(
            state = ReadingUiState(
                roles = List(2) { TarotRole.placeholder() },
                history = getSampleItems()
            ),
            onRoles = {},
            onLecture = {},
            onAionCard = {},
            onOptionSelected = {},
            onLatestCard = {}
        )
    }

}
