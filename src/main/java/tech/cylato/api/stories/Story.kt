/*
 * Gson fills this read-only record of one story from JSON, with each property bound to its field
 * by @SerializedName, cards nested as Card objects and type read as ReadingTopic.
 */
package tech.cylato.api.stories

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import tech.cylato.api.ReadingTopic

@Keep
data class Story(
    @SerializedName("activated")
    val activated: Boolean,
    @SerializedName("cards")
    val cards: List<Card>,
    @SerializedName("category")
    val category: String?,
    @SerializedName("contentS3Key")
    val contentS3Key: String,
    @SerializedName("data")
    val data: String,
    @SerializedName("desc")
    val desc: String,
    @SerializedName("hasLiked")
    val hasLiked: Boolean,
    @SerializedName("initLikes")
    val initLikes: Int,
    @SerializedName("isDraft")
    val isDraft: Boolean,
    @SerializedName("likes")
    val likes: Int,
    @SerializedName("locale")
    val locale: String,
    @SerializedName("patternType")
    val patternType: String,
    @SerializedName("patternTypeKey")
    val patternTypeKey: String,
    @SerializedName("sid")
    val sid: String,
    @SerializedName("tarotRole")
    val tarotRole: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("type")
    val type: ReadingTopic?
)
