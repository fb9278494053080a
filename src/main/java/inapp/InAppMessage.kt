package inapp

import androidx.annotation.Keep
import java.time.OffsetDateTime

/**
 * One in-app message as the server sends it. messageType is a type name (Renew, Subscription,
 * PurchaseTimes, IssueMembership, Invitation, IssueTimes, ManualAction, ManualText, ManualImage,
 * ManualFull); intensity says how loudly it is shown.
 */
@Keep
data class InAppMessage(
    val messageId: String,
    val messageType: String,
    val region: String,
    val title: String?,
    val content: String,
    val imageUrl: String? = null,
    val intensity: String,
    val action: String? = null,
    val actionTips: String? = null,
    val attach: String? = null,
    val createdAt: OffsetDateTime,
)
