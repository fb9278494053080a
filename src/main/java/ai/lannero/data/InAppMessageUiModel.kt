package ai.lannero.data

import androidx.annotation.Keep
import message.MessageIntensity
import message.MessageType
import java.time.OffsetDateTime

/**
 * Kept from code shrinking so the class and its field names survive minified builds. Title,
 * imageUrl, action, actionTips and attach may be null; the other fields are required.
 */
@Keep
data class InAppMessageUiModel(
    val messageId: String,        // Unique identifier for the message
    val messageType: MessageType, // Type of message
    val region: String,           // Target region
    val title: String?,            // Title of the message
    val content: String,          // Content of the message
    val imageUrl: String? = null, // Optional image URL associated with the message
    val intensity: MessageIntensity, // Display intensity of the message
    val action: String? = null,       // Optional action associated with the message
    val actionTips: String? = null,   // Optional tips for the action
    val attach: String? = null,        // Optional attachment
    val createdAt: OffsetDateTime   // Timestamp of message creation
)
