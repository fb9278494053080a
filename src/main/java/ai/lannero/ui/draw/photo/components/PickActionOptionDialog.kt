/*
 * Shows a bottom sheet with three photo sources and a cancel button, and reports the user's choice
 * through one onAction callback that takes a PhotoSource value. The take-photo row first asks for
 * the camera runtime permission, and only a grant forwards Camera. Gallery and CardDeck are
 * forwarded at once, and the sheet is not hidden here. Both dismissing the sheet and tapping
 * cancel report Cancel, but the button first animates the sheet away through hideSheet. All three
 * option rows share one private item that centers its text in a clickable box.
 */
package ai.lannero.ui.draw.photo.components

import ai.lannero.ui.conversation.ConversationResourceIds
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.ui.theme.DonutTypography
import net.fenbevo.donut.common.utils.ToastUtils

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PickActionOptionSheet(
    sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false),
    onAction: (PhotoSource) -> Unit,
) {
    val scope = rememberCoroutineScope()
    // The launcher is registered during composition, and its callback runs when the system
    // permission request returns, so Camera is reported later, never inside the click handler.
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
    ) { isGranted ->
        if (isGranted) {
            onAction(PhotoSource.Camera)
        } else {
            // A denial calls onAction with nothing, so the sheet stays open and the user can pick
            // another option.
            ToastUtils.showToast("Camera permission denied")
        }
    }

    // A transparent container and no drag handle let the option list and the cancel button show as
    // two separate rounded cards. A scrim tap or a swipe down goes through onDismissRequest, which
    // reports Cancel at once.
    ModalBottomSheet(
        onDismissRequest = {
            onAction(PhotoSource.Cancel)
        },
        modifier = Modifier.padding(16.dp).wrapContentHeight(),
        sheetState = sheetState,
        shape = RoundedCornerShape(32.dp),
        containerColor = Color.Transparent,
        dragHandle = null,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The clip comes before the background, so the surface color follows the 12dp rounded
            // corners instead of filling a square.
            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .background(MaterialTheme.colorScheme.surface),
            ) {
                // This row never calls onAction itself. It launches the CAMERA permission request,
                // and the launcher's result decides what happens.
                ActionMenuItem(
                    modifier = Modifier.fillMaxWidth().height(56.dp),
                    text = stringResource(ConversationResourceIds.takePhoto),
                    onClick = {
                        permissionLauncher.launch("android.permission.CAMERA")
                    },
                )
                HorizontalDivider()
                ActionMenuItem(
                    modifier = Modifier.fillMaxWidth().height(56.dp),
                    text = stringResource(ConversationResourceIds.chooseFromGallery),
                    onClick = { onAction(PhotoSource.Gallery) },
                )
                HorizontalDivider()
                ActionMenuItem(
                    modifier = Modifier.fillMaxWidth().height(56.dp),
                    text = stringResource(ConversationResourceIds.chooseCardDeck),
                    onClick = { onAction(PhotoSource.CardDeck) },
                )
            }
            // Unlike onDismissRequest, this path waits for the hide animation before the caller
            // hears Cancel.
            TextButton(
                onClick = {
                    hideSheet(scope, sheetState, onAction)
                },
                modifier = Modifier.fillMaxWidth().height(44.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.textButtonColors(containerColor = MaterialTheme.colorScheme.surface),
            ) {
                Text(
                    text = stringResource(ConversationResourceIds.cancel),
                    style = DonutTypography.buttonLarge,
                )
            }
        }
    }
}

// Hides the sheet and reports cancellation once hiding has finished or was interrupted.
@OptIn(ExperimentalMaterial3Api::class)
private fun hideSheet(
    scope: CoroutineScope,
    sheetState: SheetState,
    onAction: (PhotoSource) -> Unit,
) {
    // The handler runs once the job ends in any way, including failure. If the scope is already
    // cancelled, launch returns a finished job and Cancel is reported right away.
    scope.launch { sheetState.hide() }.invokeOnCompletion { onAction(PhotoSource.Cancel) }
}

@Composable
private fun ActionMenuItem(
    modifier: Modifier,
    text: String,
    onClick: () -> Unit,
) {
    // The click modifier wraps the caller's modifier, so the whole full-width, 56dp-high row is
    // the touch target, not just the text.
    Box(
        modifier = modifier.clickable { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            style = DonutTypography.buttonLarge,
        )
    }
}
