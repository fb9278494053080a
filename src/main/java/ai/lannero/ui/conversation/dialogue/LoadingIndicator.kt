/*
 * Shows a small row, a progress indicator and a FlipText 8dp apart, that animates in and out on
 * the visible flag. The indicator takes the theme's primary colour and the text the
 * onSurfaceVariant colour.
 */
package ai.lannero.ui.conversation.dialogue

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import ai.lannero.ui.components.FlipText
import ai.lannero.ui.components.ProgressiveCircularProgressIndicator

@Composable
fun LoadingIndicator(
    modifier: Modifier = Modifier,
    visible: Boolean = false
) {
    // Entering fades in while expanding vertically, and exiting fades out while shrinking, so the
    // content below slides rather than jumps. With the default visible = false, nothing appears
    // until the caller passes true.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn() + expandVertically(),
        exit = fadeOut() + shrinkVertically()
    ) {
        // The caller's modifier is applied to the row, not to the animation wrapper. The row is
        // fixed at 24dp so the 16dp indicator and the 13sp text centre vertically inside it.
        Row(
            modifier = modifier.height(24.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ProgressiveCircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = MaterialTheme.colorScheme.primary,
                strokeWidth = 3.dp
            )

            Spacer(modifier = Modifier.width(8.dp))

            FlipText(
                textStyle = TextStyle(
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 13.sp,
                    letterSpacing = 0.13.em,
                    lineHeight = 13.sp
                )
            )
        }
    }
}
