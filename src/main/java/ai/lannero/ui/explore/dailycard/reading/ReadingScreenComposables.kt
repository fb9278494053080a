/*
 * Keeps ready-made composable lambdas for a reading dialog as fields of one object, so callers
 * pass them into slots rather than writing the content inline. Strings and icons are resource ids,
 * looked up when each lambda is composed. The two lambdas with a RowScope receiver can only run
 * inside a row, such as button content. The rest take no receiver and fit plain slots.
 */
package ai.lannero.ui.explore.dailycard.reading

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

internal object ReadingScreenComposables {
    val titleComposable: @Composable () -> Unit = {
        Text(
            text = stringResource(ConversationResourceIds.readingDialogTitle),
        )
    }
    /**
     * Emits nothing, so passing it fills a required slot without drawing anything.
     */
    val emptyComposable: @Composable () -> Unit = {
    }
    val buttonComposable: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(ConversationResourceIds.readingDialogConfirm),
        )
    }

    /**
     * Also empty, so it adds no space of its own.
     */
    val spacerComposable: @Composable () -> Unit = {
    }
    /**
     * Draws the action icon, not text; a null contentDescription leaves the icon out of
     * accessibility announcements.
     */
    val slotTextComposable: @Composable () -> Unit = {
        Icon(
            painter = painterResource(ConversationResources.readingActionIcon),
            contentDescription = null,
        )
    }
    val slotIconComposable: @Composable () -> Unit = {
        Icon(
            painter = painterResource(ConversationResources.readingButtonIcon),
            contentDescription = null,
        )
    }
    /**
     * The inner row fills the width and puts the icon and label 12 dp apart, centred vertically.
     */
    val outlinedButtonComposable: @Composable RowScope.() -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painterResource(ConversationResources.readingButtonIcon),
                contentDescription = null,
            )
            Text(
                text = stringResource(ConversationResourceIds.readingOutlinedButtonLabel),
            )
        }
    }
}
