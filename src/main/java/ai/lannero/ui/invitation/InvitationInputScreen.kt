package ai.lannero.ui.invitation

import ai.lannero.R
import ai.lannero.common.toComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import org.koin.androidx.compose.koinViewModel

/**
 * Offers to redeem an invitation code found on the clipboard (a shared invite link carries it as
 * "code="). The hosting Activity's view model watches the clipboard; a redeemed code leads on to
 * the invitation page.
 */
@Composable
fun InvitationInputScreen(onGoToInvitation: () -> Unit = {}) {
    val context = LocalContext.current
    val vm = koinViewModel<InvitationViewModel>(viewModelStoreOwner = context.toComponentActivity()!!)
    if (!vm.codeDetected) return
    AlertDialog(
        onDismissRequest = { vm.codeDetected = false },
        title = InvitationRecipientComposables.recipientTitle,
        text = {
            Column {
                Text(vm.code)
                InvitationRecipientComposables.recipientLabel(vm.errorMessage)
            }
        },
        confirmButton = {
            TextButton(onClick = {
                with(vm) {
                    context.redeem(vm.code) {
                        vm.codeDetected = false
                        onGoToInvitation()
                    }
                }
            }) { Text(stringResource(R.string.invitation_redeem)) }
        },
        dismissButton = {
            TextButton(onClick = {
                vm.codeDetected = false
                vm.clearClipboardForUser()
            }) { Text(stringResource(R.string.invitation_dismiss)) }
        },
    )
}
