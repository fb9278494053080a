/*
 * Sends an invitation code through InvitationRequester inside a launched runOnDisk block and
 * publishes failure as Compose state. Blank codes and repeat taps while submitting is set are
 * ignored. Each attempt clears failed, and failed is set if useCode throws. onSuccess runs only
 * when useCode returns normally, after submitting has been reset.
 */
package ai.lannero.ui.account.invitation

import ai.lannero.ui.BaseViewModel
import ai.lannero.ui.invitation.InvitationRequester
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import net.fenbevo.donut.common.utils.runOnDisk

class InvitationViewModel(
    private val invitationRequester: InvitationRequester
) : BaseViewModel() {
    var failed by mutableStateOf(false)
        private set

    private var submitting = false

    fun submitCode(code: String, onSuccess: () -> Unit) {
        if (code.isBlank() || submitting) {
            return
        }

        submitting = true
        failed = false
        launch {
            val r = runOnDisk {
                runCatching {
                    invitationRequester.useCode(code)
                }
            }
            submitting = false
            if (r.isFailure) {
                failed = true
            }
            if (r.isSuccess) {
                onSuccess()
            }
        }
    }
}
