/*
 * Keeps composable lambdas for the invitation UI as single shared instances, so callers can pass
 * the same objects rather than new ones. They cover the dialog body, a loading-or-code slot for
 * animated content, a copy icon, and a Surface around a column that shows ShareCode both without
 * and with a code.
 */
package ai.lannero.ui.invitation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/** The shared lambdas of InvitationScreen.kt (named apart from the class the Compose compiler makes for that file). */
internal object InvitationScreenSingletons {
    val lambda1: @Composable () -> Unit = {
        InvitationComposables.dialogContent()
    }

    /**
     * The animated target state is the code. Null shows a full-width spinner slot at least 60dp
     * tall, and any other value goes to ShareCodeContent.
     */
    val lambda2: @Composable AnimatedContentScope.(String?) -> Unit = {
        if (it === null) {
            // Placeholder with a progress indicator while no code is available
            Box(
                modifier = Modifier.fillMaxWidth().defaultMinSize(minHeight = 60.dp),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
            }
        } else {
            ShareCodeContent(it)
        }
    }

    /**
     * Padding comes before clip and background, so the rounded tint is drawn 4dp inside the icon's
     * bounds. With no content description, accessibility services skip the icon.
     */
    val lambda3: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.ContentCopy,
            contentDescription = null,
            modifier = Modifier
                .padding(4.dp)
                .clip(RoundedCornerShape(6.dp))
                .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.08f)),
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    val lambda4: @Composable () -> Unit = {
        Column {
            ShareCode(code = null)
            ShareCode(code = "keqw2d")
        }
    }

    /**
     * This reads lambda4 while the object initialises, so lambda4 must stay declared above this
     * property.
     */
    val lambda5: @Composable () -> Unit = {
        Surface(content = lambda4)
    }

}
