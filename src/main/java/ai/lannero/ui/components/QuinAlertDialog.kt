/*
 * Draws rounded, centered modal dialogs with Compose and Material 3 in two layouts. The first
 * QuinAlertDialog lays out an optional bold title, a caller content slot and a row of one or two
 * buttons whose clicks it wires to callbacks. The second stacks caller-built button slots under
 * the title and content. showConfirmDialog maps its nullable dismissText and onConfirm onto the
 * first overload, and showPositiveNegativeDialog forwards to the second. A dialog stays up only
 * while the caller keeps composing it, because the buttons run callbacks but never close the
 * dialog themselves.
 */
package ai.lannero.ui.components

import ai.lannero.ui.conversation.ConversationResourceIds
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import net.fenbevo.donut.common.ui.Fonts

/**
 * An AlertDialog with custom content
 */
@Composable
fun QuinAlertDialog(
    title: String?,
    text: @Composable () -> Unit,
    confirmText: String = stringResource(ConversationResourceIds.confirm),
    cancelText: String = stringResource(ConversationResourceIds.cancel),
    properties: DialogProperties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
    onDismiss: () -> Unit = {},
    onCancel: (() -> Unit)?,
    onConfirm: () -> Unit,
) {
    // onDismiss runs only on back press or outside click, and the default properties turn both
    // off, so with defaults the caller must hide the dialog from a button callback.
    Dialog(onDismissRequest = onDismiss, properties = properties) {
        // clip comes before background so the surface color takes the 24dp rounded corners, and
        // padding comes after so the content sits inside the colored area rather than outside it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(24.dp))
                .background(MaterialTheme.colorScheme.surface)
                .padding(horizontal = 32.dp, vertical = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            if (title != null) {
                Text(
                    title,
                    style = LocalTextStyle.current.copy(
                        fontWeight = FontWeight.Bold,
                        fontSize = 23.sp,
                        lineHeight = 32.sp,
                        fontFamily = Fonts.defaultFamily,
                    ),
                )
            }
            // This spacer is drawn even when there is no title, so the content then starts 12dp
            // below the 24dp top padding.
            Spacer(Modifier.height(12.dp))
            text()
            Spacer(Modifier.height(20.dp))
            Row(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // With two buttons, each gets weight 1f, so they split the row's width equally
                // with 8dp between them.
                if (onCancel != null) {
                    OutlinedButton(
                        onClick = onCancel,
                        modifier = Modifier
                            .weight(1f)
                            .defaultMinSize(minHeight = 48.dp),
                        shape = MaterialTheme.shapes.medium,
                        contentPadding = PaddingValues(horizontal = 12.dp),
                    ) {
                        // The outlined button has no fill, so its label is colored onSurface to
                        // stay readable on the surface background.
                        Text(
                            cancelText,
                            color = MaterialTheme.colorScheme.onSurface,
                            style = buttonTextStyle,
                        )
                    }
                }

                Button(
                    onClick = onConfirm,
                    modifier = if (onCancel != null) {
                        Modifier
                            .weight(1f)
                            .defaultMinSize(minHeight = 48.dp)
                    } else {
                        Modifier
                            .size(width = 180.dp, height = 48.dp)
                    },
                    shape = MaterialTheme.shapes.medium,
                    contentPadding = PaddingValues(horizontal = 12.dp),
                ) {
                    Text(
                        confirmText,
                        style = buttonTextStyle,
                    )
                }
            }
        }
    }
}

/**
 * This overload takes no callbacks, so click handling lives inside the caller's positiveText and
 * negativeText slots. The title is required and is always drawn.
 */
@Composable
fun QuinAlertDialog(
    title: String,
    text: @Composable () -> Unit,
    positiveText: @Composable () -> Unit,
    negativeText: (@Composable () -> Unit)? = null,
    properties: DialogProperties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
) {
    // Dismiss requests are ignored here. Even if properties allow back press or outside clicks,
    // the dialog stays up until the caller stops composing it.
    Dialog(onDismissRequest = {}, properties = properties) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(24.dp))
                .background(MaterialTheme.colorScheme.surface)
                .padding(horizontal = 32.dp, vertical = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                title,
                style = LocalTextStyle.current.copy(
                    fontWeight = FontWeight.Bold,
                    fontSize = 23.sp,
                    lineHeight = 32.sp,
                    fontFamily = Fonts.defaultFamily,
                ),
            )
            Spacer(Modifier.height(12.dp))
            text()
            Spacer(Modifier.height(20.dp))
            positiveText()
            // The 12dp gap is added even when negativeText is null, which leaves trailing space
            // under the positive slot.
            Spacer(Modifier.height(12.dp))
            if (negativeText != null) {
                negativeText()
            }
        }
    }
}

/**
 * A confirm dialog around a content slot. A null dismissText leaves the confirm button alone; a
 * null onConfirm makes confirming dismiss the dialog. The dismiss button calls onCancel, which is
 * onDismiss unless given.
 */
@Composable
fun showConfirmDialog(
    title: String?,
    content: @Composable () -> Unit,
    confirmText: String = stringResource(ConversationResourceIds.confirm),
    dismissText: String? = stringResource(ConversationResourceIds.cancel),
    properties: DialogProperties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
    onDismiss: () -> Unit = {},
    onCancel: () -> Unit = onDismiss,
    onConfirm: (() -> Unit)?,
) {
    // The empty cancelText from orEmpty is never drawn, because a null dismissText also makes
    // onCancel null and the cancel button is skipped.
    QuinAlertDialog(
        title = title,
        text = content,
        confirmText = confirmText,
        cancelText = dismissText.orEmpty(),
        properties = properties,
        onDismiss = onDismiss,
        onCancel = if (dismissText != null) onCancel else null,
        onConfirm = onConfirm ?: onDismiss,
    )
}

/** A dialog whose two buttons the caller builds and wires; the negative one may be left out. */
@Composable
fun showPositiveNegativeDialog(
    title: String,
    text: @Composable () -> Unit,
    positiveText: @Composable () -> Unit,
    negativeText: (@Composable () -> Unit)? = null,
) {
    // No properties are passed, so the default applies: back press and outside clicks cannot close
    // this dialog.
    QuinAlertDialog(title = title, text = text, positiveText = positiveText, negativeText = negativeText)
}

/**
 * The getter is composable and rebuilt on each read from the LocalTextStyle at the call site.
 * Button labels therefore keep the ambient font and color and override only size, weight, line
 * height and centered alignment for wrapped lines.
 */
private val buttonTextStyle: TextStyle
    @Composable get() = LocalTextStyle.current.copy(
        fontSize = 17.sp,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center,
        lineHeight = 24.sp,
    )
