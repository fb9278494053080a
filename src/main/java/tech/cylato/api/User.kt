/*
 * Holds one account's identity, optional nickname and new-user and phone-binding flags, kept from
 * shrinking by @Keep.
 */
package tech.cylato.api

import androidx.annotation.Keep

@Keep
data class User (
    val id: String,
    val email: String,
    val nickname: String?,
    val isNewUser: Boolean,
    val hasBindPhone: Boolean
)
