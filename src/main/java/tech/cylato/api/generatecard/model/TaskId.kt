/*
 * Wraps one task identifier string, keyed taskId for Gson and kotlinx.serialization.
 */
package tech.cylato.api.generatecard.model

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class TaskId (
  @SerializedName("taskId") val taskId: String,
)
