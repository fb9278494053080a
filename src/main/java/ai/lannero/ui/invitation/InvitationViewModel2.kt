/*
 * Holds Compose-observable state for an invitation screen: summary info, an invite code, and
 * sharing a link built from that code. loadInvitationInfo fetches the info on the disk dispatcher,
 * then always asks for the code, so the code is usually ready before the user shares. A code is
 * cached after its first successful request and reused by every later share. Failures are logged
 * and shown as a toast, leaving earlier state in place.
 */
package ai.lannero.ui.invitation

import ai.lannero.ui.BaseViewModel
import ai.lannero.ui.conversation.ConversationResourceIds
import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.appconfig.ChannelConfig
import app.appconfig.WebUrls
import net.fenbevo.donut.common.track.AnalyticsProvider
import net.fenbevo.donut.common.track.EventTracking
import net.fenbevo.donut.common.track.TrackEvent
import net.fenbevo.donut.common.utils.DiskDispatch
import net.fenbevo.donut.common.utils.Logging
import net.fenbevo.donut.common.utils.ShareHelper
import net.fenbevo.donut.common.utils.ToastUtils
import tech.cylato.api.InvitationInfo

class InvitationViewModel2(
    private val requester: InvitationRequester,
) : BaseViewModel(), Logging {
    var isLoading by mutableStateOf(false)

    /**
     * Placeholder shown until a fetch succeeds; it stays if the fetch fails.
     */
    var invitationInfo by mutableStateOf(InvitationInfo(0, 0, 20, 0))
        private set

    var invitationCode by mutableStateOf<String?>(null)
        private set

    fun loadInvitationInfo() {
        launchTask {
            val r = DiskDispatch.runOnDisk {
                kotlin.runCatching { requester.fetchData() }
            }
            r.fold(
                onFailure = { e ->
                    logger.error("Failed to load invitation info", e)
                    ToastUtils.showLongToast(ConversationResourceIds.loadInvitationFailed)
                },
                onSuccess = {
                    invitationInfo = it
                },
            )
            // Runs after both success and failure, so a failed info fetch still prefetches the
            // code.
            generateCode()
        }
    }

    // Returns the cached code, or requests a new one and caches it.
    private suspend fun generateCode(): String? {
        // Once cached, no further request is made.
        invitationCode?.let { return it }
        return DiskDispatch.runOnDisk {
            kotlin.runCatching {
                requester.generateCode().also {
                    // The cache is written only when the request returns without throwing.
                    invitationCode = it
                }
            }.onFailure { e ->
                logger.error("Failed to generateCode", e)
                // After a failure null is returned and the cache stays empty, so the next call
                // requests again.
                ToastUtils.showLongToast(ConversationResourceIds.generateCodeFailed)
            }.getOrNull()
        }
    }

    fun shareInvitation(context: Context) {
        launchTask {
            EventTracking.track(TrackEvent.CustomEvent("generate_invitation_link"), AnalyticsProvider.Firebase) {
                put("aid", "2405")
            }
            // The analytics event is sent even when no code can be obtained; in that case nothing
            // is shared.
            val code = generateCode()
            if (code != null) {
                val region = if (ChannelConfig.isGlobal) "global" else "cn"
                // With region "cn" and code "ABC", the link ends in
                // "?aid=2405&region=cn&code=ABC".
                val link = WebUrls.getInviteCodeUrl() + "?aid=2405&region=$region&code=$code"
                val shareText = context.getString(ConversationResourceIds.invitationShareTitle)
                ShareHelper.shareText(context, shareText, link)
            }
        }
    }
}
