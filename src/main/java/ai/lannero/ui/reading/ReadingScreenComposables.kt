/*
 * Stores composable lambdas for the reading screen in vals on an internal object, so callers reuse
 * one instance instead of writing a new lambda at each call site. They cover a section heading, a
 * button label, two icon labels and a preview that renders ReadingScreenContent from sample data.
 * Strings come from ConversationResourceIds and icons from ConversationResources.
 */
package ai.lannero.ui.reading

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import ai.lannero.ui.history.getSampleItems
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.common.ui.theme.DonutTypography
import tech.cylato.api.reading.model.TarotRole

internal object ReadingScreenComposables {
    /**
     * The LazyItemScope receiver lets this be passed straight in as a lazy-list item's content; it
     * draws the section title in the heading style, inset 16dp from the start.
     */
    val itemLambda: @Composable (LazyItemScope.() -> Unit) = {
        Text(
            text = stringResource(ConversationResourceIds.sectionTitle),
            modifier = Modifier.padding(
                start = 16.dp
            ),
            style = DonutTypography.heading
        )
    }
    val buttonLambda: @Composable (() -> Unit) = {
        Text(
            text = stringResource(ConversationResourceIds.buttonText),
            style = DonutTypography.hero
        )
    }
    val secondaryLabelLambda: @Composable (() -> Unit) = {
        Icon(
            painter = painterResource(ConversationResources.sectionIcon),
            contentDescription = stringResource(ConversationResourceIds.sectionTitle)
        )
    }
    val tertiaryLabelLambda: @Composable (() -> Unit) = {
        Icon(
            painter = painterResource(ConversationResources.actionIcon),
            contentDescription = stringResource(ConversationResourceIds.iconDescription)
        )
    }
    /**
     * Fills the state with two default roles and sample history items, and makes every callback a
     * no-op.
     */
    val previewLambda: @Composable (() -> Unit) = {
        ReadingScreenContent(
            uiState = ReadingUiState(
                roles = List(2) { TarotRole.defaultRole() },
                history = getSampleItems()
            ),
            onOpenAllHistory = {},
            onStartConversation = {},
            onStartConversationWithRole = {},
            onStartConversationWithHistory = {},
            onCategoryClick = {}
        )
    }

}
