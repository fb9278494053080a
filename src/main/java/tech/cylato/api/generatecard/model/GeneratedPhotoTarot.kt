/*
 * Describes one generated tarot card: title, description, error code and image keys, where only
 * outputImageKey may be null; Gson and kotlinx.serialization share the field names.
 */
package tech.cylato.api.generatecard.model

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class GeneratedPhotoTarot(
    @SerializedName("cardTotalDescription")
    val cardTotalDescription: String,
    @SerializedName("errorCode")
    val errorCode: Int,
    @SerializedName("inputImageKey")
    val inputImageKey: String,
    @SerializedName("outputImageKey")
    val outputImageKey: String?,
    @SerializedName("title")
    val title: String
)
