/*
 * Turns each message enum into its name for storage and back through the enum's own from(), so
 * stored text must be a name that from() accepts.
 */
package conversion

import message.MessageIntensity
import message.MessageType

/** Stores the message enums by name. */
class InAppMessageConverters {
    fun fromMessageType(value: MessageType): String = value.name

    fun toMessageType(value: String): MessageType = MessageType.from(value)

    fun fromIntensity(value: MessageIntensity): String = value.name

    fun toIntensity(value: String): MessageIntensity = MessageIntensity.from(value)
}
