package tech.cylato.api.account.model

import androidx.annotation.Keep

/**
 * Result of a send-code operation.
 */
@Keep
data class SendCodeResult(
    val isNewUser: Boolean,
    val isError: Boolean,
    val errorCode: Int? = null,
    val errorMessage: String? = null,
)
