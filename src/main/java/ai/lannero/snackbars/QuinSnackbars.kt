/*
 * Renders the app's snackbars and provides suspend helpers that show them. QuinAppSnackbarHost
 * passes each SnackbarData from a SnackbarHostState to ShowSnackbarContent. That composable lays
 * out an optional action button, an optional close icon, and a row where an icon, avatar and
 * progress spinner may precede the message; the extras appear only for QuinSnackbarVisuals. The
 * showSnackbar and showSimpleSnackbar extensions queue visuals on the same SnackbarHostState and
 * suspend until the snackbar ends, calling the caller's callback only after an action with a
 * non-null label.
 */
package ai.lannero.snackbars

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil3.compose.AsyncImage

import ai.lannero.ui.reading.components.rememberTarotRole

import net.fenbevo.donut.common.exts.NoMinimumInteractiveSize

// QuinAppSnackbarHost is a composable that creates a Snackbar host for the app.
@Composable
fun QuinAppSnackbarHost(
    modifier: Modifier = Modifier,
    snackbarHostState: SnackbarHostState
) {
    // The padding is applied inside the 360dp width cap, so the snackbar itself is at most 360 - 2
    // * 16 = 328dp wide.
    SnackbarHost(
        hostState = snackbarHostState,
        modifier = modifier
            .widthIn(max = 360.dp)
            .padding(horizontal = 16.dp, vertical = 32.dp),
        snackbar = { data ->
            ShowSnackbarContent(
                snackbarData = data,
            )
        }
    )
}

/**
 * Draws one snackbar. The action and close buttons report back through snackbarData, which resumes
 * the coroutine waiting in showSnackbar.
 */
@Composable
fun ShowSnackbarContent(
    snackbarData: SnackbarData,
) {
    val visuals = snackbarData.visuals
    // Visuals that are not QuinSnackbarVisuals show no icon, avatar or progress, so plain
    // messages still render through the same layout.
    val extend = visuals as? QuinSnackbarVisuals

    // An avatar snackbar is fully rounded
    val shape = if (extend?.giphy != null) CircleShape else MaterialTheme.shapes.medium
    // Inverse surface colours are Material's snackbar pairing, and the action button, its label
    // and both spinners reuse this pair so every part matches.
    val containerColor = MaterialTheme.colorScheme.inverseSurface
    val contentColor = MaterialTheme.colorScheme.inverseOnSurface

    // imePadding lifts the snackbar above the soft keyboard while the keyboard is open.
    Snackbar(
        modifier = Modifier.imePadding(),
        action = {
            visuals.actionLabel?.let { label ->
                NoMinimumInteractiveSize {
                    // The button is shown only when actionLabel is non-null. Its end padding is
                    // 0dp when a close icon follows it and 12dp otherwise, so it never touches the
                    // bar's edge.
                    Button(
                        onClick = snackbarData::performAction,
                        modifier = Modifier
                            .padding(end = if (visuals.withDismissAction) 0.dp else 12.dp)
                            .heightIn(min = 32.dp),
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.inverseSurface.copy(alpha = 0.8f)
                        ),
                        contentPadding = PaddingValues(horizontal = 4.dp, vertical = 2.dp),
                    ) {
                        // Capping the label at 80dp makes longer labels wrap onto extra centred
                        // lines instead of widening the button.
                        Text(
                            text = label,
                            modifier = Modifier.widthIn(max = 80.dp),
                            color = MaterialTheme.colorScheme.inverseOnSurface,
                            textAlign = TextAlign.Center,
                            lineHeight = 18.sp,
                            style = snackActionTextStyle(),
                        )
                    }
                }
            }
        },
        dismissAction = {
            if (visuals.withDismissAction) {
                // dismiss makes the pending showSnackbar return Dismissed, the same result a
                // timeout gives.
                IconButton(onClick = snackbarData::dismiss) {
                    Icon(Icons.Default.Close, contentDescription = null)
                }
            }
        },
        shape = shape,
        containerColor = containerColor,
        contentColor = contentColor,
        content = {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The Color.Unspecified tint keeps the drawable's own colours rather than
                // recolouring it with contentColor.
                extend?.iconResId?.let { iconRes ->
                    Icon(
                        painter = painterResource(iconRes),
                        contentDescription = null,
                        tint = Color.Unspecified,
                    )
                }
                // rememberTarotRole is read through a delegated state, so a new role recomposes
                // only this avatar; its avatarRes is loaded by Coil and clipped to a 20dp circle.
                extend?.giphy?.let { giphy ->
                    val role by rememberTarotRole(giphy)
                    AsyncImage(
                        model = role.avatarRes,
                        contentDescription = null,
                        modifier = Modifier
                            .size(20.dp)
                            .clip(CircleShape),
                    )
                }
                if (extend != null && extend.showProgress) {
                    // A non-null progress draws a determinate ring, so 0.25f fills a quarter of
                    // it. The lambda re-reads the field on each draw, and 0f stands in if it has
                    // become null.
                    if (extend.progress != null) {
                        CircularProgressIndicator(
                            progress = { extend.progress ?: 0f },
                            modifier = Modifier.size(12.dp),
                            color = MaterialTheme.colorScheme.inverseOnSurface,
                            strokeWidth = 2.dp,
                            trackColor = MaterialTheme.colorScheme.inverseOnSurface.copy(alpha = 0.24f),
                            strokeCap = StrokeCap.Round,
                            gapSize = 0.dp,
                        )
                    } else {
                        // A null progress falls through to the indeterminate spinner, which keeps
                        // turning until the snackbar closes.
                        CircularProgressIndicator(
                            modifier = Modifier.size(12.dp),
                            color = MaterialTheme.colorScheme.inverseOnSurface,
                            strokeWidth = 2.dp,
                            trackColor = MaterialTheme.colorScheme.inverseOnSurface.copy(alpha = 0.24f),
                            strokeCap = StrokeCap.Round,
                        )
                    }
                }
                Text(
                    text = visuals.message,
                    modifier = Modifier
                        .padding(vertical = 8.dp)
                        .padding(end = 4.dp),
                    style = snackTextStyle(),
                )
            }
        }
    )
}

@Composable
private fun snackTextStyle() = TextStyle(
    fontSize = 14.sp,
    lineHeight = 18.sp,
    fontWeight = FontWeight(400),
)

@Composable
private fun snackActionTextStyle() = TextStyle(
    fontSize = 14.sp,
    lineHeight = 24.sp,
    fontWeight = FontWeight(500),
)

suspend fun SnackbarHostState.showSnackbar(
    message: String,
    withDismissAction: Boolean = false,
    actionLabel: String? = null,
    actionLabelRes: Int? = null,
    duration: SnackbarDuration = SnackbarDuration.Long,
    onActionPerformed: () -> Unit = {},
) {
    // The single visuals argument cannot match this String-taking extension, so the call resolves
    // to SnackbarHostState's own member and does not recurse. The call suspends until the snackbar
    // ends.
    val snackbarResult = showSnackbar(
        MessageSnackbarVisuals(
            message,
            actionLabel,
            actionLabelRes,
            withDismissAction = withDismissAction,
            duration = duration,
        )
    )
    when (snackbarResult) {
        SnackbarResult.ActionPerformed -> {
            // ActionPerformed with no label is ignored, so onActionPerformed runs only when a
            // button was actually shown.
            if (actionLabel != null) {
                onActionPerformed()
            }
        }

        // Dismissed covers both the close icon and a timeout, and neither case needs a callback.
        SnackbarResult.Dismissed -> {}
    }
}

/**
 * Queues PlainSnackbarData with the message and optional label, then waits for its result.
 * onAction runs only after an action with a non-null label; a dismissal does nothing.
 */
suspend fun SnackbarHostState.showSimpleSnackbar(
    message: String,
    actionLabel: String? = null,
    onAction: () -> Unit = {},
) {
    val snackbarResult = showSnackbar(
        PlainSnackbarData(message, actionLabel)
    )
    when (snackbarResult) {
        SnackbarResult.ActionPerformed -> {
            if (actionLabel != null) {
                onAction()
            }
        }

        SnackbarResult.Dismissed -> {}
    }
}
