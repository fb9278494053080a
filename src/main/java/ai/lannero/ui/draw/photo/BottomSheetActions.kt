/*
 * Shows a modal bottom sheet with three full-width actions: choose from the deck, recognize with
 * the camera, and cancel. The camera action first requests the CAMERA runtime permission and calls
 * onRecognize only once it is granted; otherwise it shows a toast. Cancel runs the hide animation
 * in a coroutine and calls onDismiss afterwards, while swipe, scrim taps and back presses report
 * onDismissRequest directly.
 */
package ai.lannero.ui.draw.photo

import ai.lannero.ui.conversation.ConversationResourceIds
import android.Manifest
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.utils.ToastUtils

/**
 * The same sheetState is passed to ModalBottomSheet and to animateHide, so a caller-supplied state
 * is the one the cancel button hides.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ActionBottomSheet(
    sheetState: SheetState = rememberModalBottomSheetState(),
    scrimColor: Color = BottomSheetDefaults.ScrimColor,
    onSelectFromDeck: () -> Unit,
    onRecognize: () -> Unit,
    onDismiss: () -> Unit,
) {
    // This scope is bound to this composition, so a hide still running is cancelled if the sheet
    // leaves composition.
    val scope = rememberCoroutineScope()
    // The permission launcher must be registered during composition, before any click can launch
    // it. Its callback receives true when the user grants CAMERA, or when it was already granted.
    val cameraLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.RequestPermission(),
        ) { isGranted ->
            if (isGranted) {
                onRecognize()
            } else {
                // On denial onRecognize is not called and the sheet stays open.
                ToastUtils.showToast(ConversationResourceIds.cameraPermissionDenied)
            }
        }

    // System dismissals reach onDismiss here without going through animateHide.
    ModalBottomSheet(
        modifier =
            Modifier
                .padding(16.dp)
                .wrapContentHeight(),
        sheetState = sheetState,
        shape = RoundedCornerShape(32.dp),
        containerColor = MaterialTheme.colorScheme.surface,
        scrimColor = scrimColor,
        onDismissRequest = onDismiss,
    ) {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 24.dp,
                        end = 24.dp,
                        top = 24.dp,
                        bottom = 12.dp
                    ),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Button(
                modifier = Modifier.fillMaxWidth(),
                colors =
                    ButtonDefaults.buttonColors(
                        containerColor = Color(0x26F5EE57),
                    ),
                onClick = onSelectFromDeck,
            ) {
                BottomSheetActionsCardHeaderButton()
            }

            Button(
                modifier = Modifier.fillMaxWidth(),
                colors =
                    ButtonDefaults.buttonColors(
                        containerColor = Color(0x269583FF),
                    ),
                onClick = {
                    cameraLauncher.launch(Manifest.permission.CAMERA)
                },
            ) {
                BottomSheetActionsCardBodyButton()
            }

            TextButton(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(44.dp),
                onClick = {
                    scope.animateHide(sheetState, onDismiss)
                },
            ) {
                BottomSheetActionsTextButton()
            }
        }
    }
}

/**
 * invokeOnCompletion fires when hide() returns or when its job is cancelled, so onDismiss runs in
 * both cases.
 */
@OptIn(ExperimentalMaterial3Api::class)
private fun CoroutineScope.animateHide(
    sheetState: SheetState,
    onDismiss: () -> Unit,
) {
    this
        .launch { sheetState.hide() }
        .invokeOnCompletion {
            onDismiss()
        }
}
