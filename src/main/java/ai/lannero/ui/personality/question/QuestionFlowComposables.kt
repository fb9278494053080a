/*
 * Holds four composable lambdas as properties of a singleton object, so each lambda is created
 * once and can be passed to slot parameters as is. screenLambda draws the question flow header as
 * a title, a dimmed subtitle and a full-width image stacked in a centered column. The other three
 * take a RowScope receiver, which fits the content slots of row-based components such as buttons,
 * and supply a back arrow, a label and a forward arrow.
 */
package ai.lannero.ui.personality.question

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.ConversationResources
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.common.ui.theme.Typography

/** Shared composable lambdas used by the question flow screen. */
object QuestionFlowComposables {
    /**
     * The three children are centered horizontally, with a fixed 12dp gap between each.
     */
    val screenLambda: @Composable () -> Unit = {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(ConversationResourceIds.questionFlowTitle),
                color = MaterialTheme.colorScheme.onSurface,
                style = Typography.SecondaryTypography.bodyLarge,
            )
            // Uses the title's onSurface color at 48% opacity so the subtitle reads as secondary.
            Text(
                text = stringResource(ConversationResourceIds.questionFlowSubtitle),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.48f),
                style = Typography.CaptionTypography.caption,
            )
            // A null contentDescription keeps the image out of accessibility services, and Crop
            // scales it to fill the width and clips any overflow.
            Image(
                painter = painterResource(ConversationResources.questionFlowImage),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.Crop,
            )
        }
    }

    /**
     * AutoMirrored icons flip direction in right-to-left layouts.
     */
    val buttonIconLambda: @Composable RowScope.() -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
    }

    val buttonTextLambda: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(ConversationResourceIds.questionFlowButtonText))
    }

    val iconButtonLambda: @Composable RowScope.() -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowForward, contentDescription = null)
    }
}
