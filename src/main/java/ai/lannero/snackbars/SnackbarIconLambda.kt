/*
 * Provides a composable that draws the shared snackbar icon. It has a null content description, so
 * accessibility services treat it as decorative, and it is tinted with the theme's onSurface color
 * at 68 percent opacity.
 */
package ai.lannero.snackbars

import ai.lannero.ui.conversation.ConversationResources
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

object SnackbarIconLambda {
    val content: @Composable () -> Unit = {
        Icon(
            painter = painterResource(ConversationResources.snackbarIcon),
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.68f)
        )
    }
}
