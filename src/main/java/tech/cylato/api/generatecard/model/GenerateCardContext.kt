/*
 * Holds one card-generation result for JSON: the generated cards, the input and output image keys,
 * a user-selected index and suggested questions, where cardList and recommendQuestions may be
 * null.
 */
package tech.cylato.api.generatecard.model

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class GenerateCardContext(
    @SerializedName("cardList")
    val cardList: List<GeneratedPhotoTarot>?,
    @SerializedName("inputImageKey")
    val inputImageKey: String,
    @SerializedName("outputImageKey")
    val outputImageKey: String,
    @SerializedName("userSelectedCardIndex")
    val userSelectedCardIndex: Int,
    @SerializedName("recommendQuestions")
    val recommendQuestions: List<String>?
)
