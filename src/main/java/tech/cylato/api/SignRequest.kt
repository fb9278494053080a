/*
 * Wraps a single code string; @Keep stops shrinking from renaming it.
 */
package tech.cylato.api

import androidx.annotation.Keep

@Keep
data class SignRequest(val code: String)
