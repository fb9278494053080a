/*
 * Converts in-app messages between the server's InAppMessage and the stored InAppMessageEntity.
 * Both directions keep the fields in the same order.
 */
package ai.lannero.data

import entity.InAppMessageEntity
import inapp.InAppMessage
import message.MessageIntensity
import message.MessageType

/** Maps in-app messages between the server's form and the stored rows. */
object InAppMessageMapper {
    /**
     * Type and intensity strings become enums through their from functions.
     */
    fun toEntity(message: InAppMessage) = with(message) {
        InAppMessageEntity(
            messageId, MessageType.from(messageType), region, title, content, imageUrl,
            MessageIntensity.from(intensity), action, actionTips, attach, createdAt,
        )
    }

    /**
     * The enums go back to their name strings, and every other field passes through unchanged.
     */
    fun toRemote(entity: InAppMessageEntity) = with(entity) {
        InAppMessage(
            messageId, messageType.name, region, title, content, imageUrl,
            intensity.name, action, actionTips, attach, createdAt,
        )
    }
}
