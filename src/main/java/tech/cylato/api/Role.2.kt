package tech.cylato.api

import androidx.annotation.Keep

/**
 * A name-based serializer sends the constant name, so renaming one changes the value sent.
 */
@Keep
enum class Role {
    USER,
    SYSTEM,
    ASSISTANT;
}
