package tech.cylato.api

import androidx.annotation.Keep

/** A friend's invite code to redeem. */
@Keep
data class UseCodeRequest(val code: String)
