/*
 * Holds two composable lambdas for the calendar header, kept as values so callers can pass them as
 * slots. One draws the expanded header for a date, filling the space it gets with 16dp side
 * padding. The other draws a bold, centred, one-line label whose text depends on a Boolean.
 */
package ai.lannero.ui.explore.component.calendar

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import kotlinx.datetime.LocalDate
import ai.lannero.ui.conversation.ConversationResourceIds
import androidx.compose.ui.res.stringResource

object CalendarHeaderComposables {
    /**
     * The lambda is built once inside the object, so every caller gets the same instance.
     */
    val dateHeaderLambda: @Composable (LocalDate) -> Unit = {
        showExpandedHeader(
            it,
            Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp),
        )
    }

    /**
     * The AnimatedContentScope receiver lets this lambda be the content of AnimatedContent keyed
     * by the Boolean; true shows the on label and false shows the off label.
     */
    val monthLabelLambda: @Composable AnimatedContentScope.(Boolean) -> Unit = {
        Text(
            stringResource(if (it) ConversationResourceIds.headerToggleOnLabel else ConversationResourceIds.headerToggleOffLabel),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.07.em,
            textAlign = TextAlign.Center,
            maxLines = 1,
        )
    }
}
