/*
 * Wraps a base64 image string, keyed imageBase64 for both Gson and kotlinx.serialization.
 */
package tech.cylato.api.generatecard.model

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class ImageResponse (
  @SerializedName("imageBase64") val imageBase64: String,
)
