package tech.cylato.api.account.model

import androidx.annotation.Keep

/**
 * Response to a send-code request.
 */
@Keep
data class SendCodeResponse(
    val isNewUser: Boolean,
)
