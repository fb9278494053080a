/*
 * Holds composable lambdas as vals of a singleton object, so each is created once and every caller
 * gets the same instance. The small title, item, text, icon and button slots read their strings
 * from ConversationResourceIds. The last lambdas render AllHistoryContent with sample or empty
 * data and no-op callbacks.
 */
package ai.lannero.ui.history

import ai.lannero.ui.conversation.ConversationResourceIds
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

// Shared composable lambdas of the history screen and its previews.
object HistoryScreenSingletons {

    val TitleLambda: @Composable () -> Unit = {
        Text(stringResource(ConversationResourceIds.historyTitle))
    }

    /**
     * The LazyItemScope receiver lets this be passed as lazy list item content; it draws
     * EmptyItem.
     */
    val ItemLambda: @Composable LazyItemScope.() -> Unit = {
        EmptyItem()
    }

    val PaddedTextLambda: @Composable () -> Unit = {
        Text(
            stringResource(ConversationResourceIds.historyMessage),
            Modifier.padding(16.dp),
        )
    }

    /**
     * The icon has an empty content description.
     */
    val IconLambda: @Composable () -> Unit = {
        Icon(Icons.Filled.Delete, "")
    }

    /**
     * The RowScope receiver lets this fill a Row-scoped content slot.
     */
    val ButtonLambda: @Composable RowScope.() -> Unit = {
        Text(stringResource(ConversationResourceIds.historyButtonLabel))
    }

    /**
     * Leaves initContextMenuItem at the parameter's default.
     */
    val SheetLambda: @Composable () -> Unit = {
        AllHistoryContent(
            isLoading = false,
            list = getSampleItems(),
            onBack = {},
            navigateToConversation = {},
        )
    }

    /**
     * If getSampleItems returns an empty list, firstOrNull yields null here.
     */
    val FirstItemLambda: @Composable () -> Unit = {
        AllHistoryContent(
            isLoading = false,
            list = getSampleItems(),
            initContextMenuItem = getSampleItems().firstOrNull(),
            onBack = {},
            navigateToConversation = {},
        )
    }

    /**
     * Passes an empty list with no context menu item.
     */
    val EmptyListLambda: @Composable () -> Unit = {
        AllHistoryContent(
            isLoading = false,
            list = emptyList(),
            initContextMenuItem = null,
            onBack = {},
            navigateToConversation = {},
        )
    }
}
