package ai.lannero.ui.personality

import ai.lannero.ui.conversation.ConversationResourceIds
import ai.lannero.ui.conversation.R
import errors.ApiException

/** Why a report could not be shown: it must be bought first, or loading failed. */
sealed class ReportLoadState(val messageResId: Int) {
    data object NeedPay : ReportLoadState(R.string.personality_report_locked)

    data object Failed : ReportLoadState(ConversationResourceIds.errorMessage)

    companion object {
        /** The server's 60020 (nothing left to spend) means the report is still locked. */
        fun fromThrowable(e: Throwable): ReportLoadState =
            if ((e as? ApiException)?.code == 60020) NeedPay else Failed

        fun fromError(e: Throwable): ReportLoadState = fromThrowable(e)
    }
}
