/*
 * Converts Role to and from lowercase wire strings. toRole matches case-sensitively and returns
 * null for any other string.
 */
package tech.cylato.api

import androidx.annotation.Keep

internal fun String.toRole(): Role? = when (this) {
    "system" -> Role.SYSTEM
    "user" -> Role.USER
    "assistant" -> Role.ASSISTANT
    else -> null
}

fun Role.toWireString(): String = when (this) {
    Role.USER -> "user"
    Role.SYSTEM -> "system"
    Role.ASSISTANT -> "assistant"
}


@Keep
enum class Role {
    USER,
    SYSTEM,
    ASSISTANT;
}
