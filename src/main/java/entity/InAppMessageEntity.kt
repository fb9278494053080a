/*
 * Room row for one in-app message in tb_in_app_message, keyed by messageId. The enum and
 * OffsetDateTime fields are TEXT columns, so Room needs type converters for them, such as
 * InAppMessageConverters and DateTimeConverter.
 */
package entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.OffsetDateTime
import message.MessageIntensity
import message.MessageType

/**
 * These column names must match the CREATE TABLE text in AskquinDatabase_Impl.
 */
@Entity(tableName = "tb_in_app_message")
data class InAppMessageEntity(
    @PrimaryKey @ColumnInfo(name = "message_id") val messageId: String,
    @ColumnInfo(name = "message_type") val messageType: MessageType,
    val region: String,
    val title: String?,
    val content: String,
    @ColumnInfo(name = "image_url") val imageUrl: String?,
    val intensity: MessageIntensity,
    val action: String?,
    @ColumnInfo(name = "action_tips") val actionTips: String?,
    val attach: String?,
    @ColumnInfo(name = "created_at") val createdAt: OffsetDateTime,
)
