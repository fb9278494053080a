/*
 * Drives invitation-code redemption. It reads copied text into Compose state and submits a code
 * through InvitationRequester. Clipboard text containing "code=" sets code and codeDetected.
 * redeem first requires a signed-in user, then clears the clipboard and runs the request on the
 * disk dispatcher. Afterwards it turns known API error codes into errorMessage, or else shows a
 * toast. The submitting flag drops extra redeem calls while one is in flight.
 */
package ai.lannero.ui.invitation

import ai.lannero.ui.BaseViewModel
import ai.lannero.ui.account.AuthSignActivity
import ai.lannero.ui.conversation.ConversationResourceIds
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import app.appconfig.AppContext
import app.appconfig.ClipboardProvider
import errors.ApiException
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import net.fenbevo.donut.common.utils.DiskDispatch
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.common.utils.ToastUtils
import tech.cylato.api.UserSession

class InvitationViewModel(
    private val requester: InvitationRequester,
    private val accountInfoProvider: UserSession,
) : BaseViewModel(), ClipboardManager.OnPrimaryClipChangedListener, Logging {
    var code by mutableStateOf("")
        private set

    /**
     * Writable from outside, unlike code and errorMessage.
     */
    var codeDetected by mutableStateOf(false)

    /**
     * Set only for API error codes 10018, 10019 and 10020; other failures show a toast and leave
     * it unchanged.
     */
    var errorMessage by mutableStateOf<String?>(null)
        private set

    private fun clearClipboard() {
        // clearPrimaryClip exists only from API 28, so older versions overwrite the clip with
        // empty plain text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ClipboardProvider.clipboardManager.clearPrimaryClip()
        } else {
            val clip = ClipData.newPlainText("label", "")
            ClipboardProvider.clipboardManager.setPrimaryClip(clip)
        }
    }

    override fun onPrimaryClipChanged() {
        val clipboard = ClipboardProvider.clipboardManager
        // A null clip ends the callback without launching a coroutine.
        val clip = clipboard.primaryClip ?: return
        viewModelScope.launch {
            if (clip.itemCount > 0) {
                val text = clip.getItemAt(0).coerceToText(AppContext.appContext)
                // Pick up an invitation code shared as a "code=" parameter, up to the next "&"
                if (text?.contains("code=") == true) {
                    // For copied text "a?code=AB12&ref=z" this yields "AB12". Without "&",
                    // everything after the first "code=" is kept, so text ending in "code=" gives
                    // an empty code.
                    code =
                        text
                            .subSequence(
                                text.indexOf("code=") + "code=".length,
                                text.length,
                            ).toString()
                            .let { it ->
                                if (it.indexOf("&") >= 0) {
                                    it.substring(0, it.indexOf("&"))
                                } else {
                                    it
                                }
                            }
                    codeDetected = true
                    logger.info("clipboard code: $code")
                }
            }
        }
    }

    private var submitting = false

    /**
     * The code argument, not the code state, is sent. The Context receiver supplies getString and
     * the sign-in launch.
     */
    fun Context.redeem(code: String, onGoToInvitation: () -> Unit) {
        launch {
            // A signed-out user is sent to sign in, and this redeem is dropped rather than
            // retried.
            if (!accountInfoProvider.isSignedIn()) {
                AuthSignActivity.startWithFinishAction(this@redeem)
                return@launch
            }
            // submitting is reset after the request returns, on success and on failure alike.
            if (submitting) return@launch
            submitting = true
            // The clipboard is cleared before the request, so the copied code is gone even if
            // redemption fails.
            clearClipboard()
            DiskDispatch.runOnDisk {
                // Failures from useCode, already mapped by ExceptionMapper, come back as a Result
                // value instead of being thrown.
                runCatching {
                    requester.useCode(code)
                }
            }.also { submitting = false }.onFailure {
                logger.error("Failed to use code", it)
                if (it is ApiException) {
                    when (it.code) {
                        10018 -> {
                            errorMessage = getString(ConversationResourceIds.redeem_code_claimed_code)
                        }
                        10019 -> {
                            errorMessage = getString(ConversationResourceIds.redeem_code_used_already)
                        }
                        10020 -> {
                            errorMessage = getString(ConversationResourceIds.redeem_code_own_code_claim_not_allowed)
                        }
                        else -> ToastUtils.showLongToast(ConversationResourceIds.err_question_submit_failed)
                    }
                } else {
                    ToastUtils.showLongToast(ConversationResourceIds.err_question_submit_failed)
                }
            }.onSuccess {
                ToastUtils.showLongToast(ConversationResourceIds.raffle_success)
                // Records the successful redemption as a Firebase custom event, then calls
                // onGoToInvitation.
                EventTracking.track(
                    TrackEvent.CustomEvent("be_invited_successfully"),
                    AnalyticsProvider.Firebase,
                ) {
                    put("aid", "2405")
                }
                onGoToInvitation()
            }
        }
    }

    fun clearClipboardForUser() {
        clearClipboard()
    }
}
