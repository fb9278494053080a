package tech.cylato.api

import androidx.annotation.Keep

/** The user's own invite code. */
@Keep
data class GenerateCodeResponse(val code: String)
