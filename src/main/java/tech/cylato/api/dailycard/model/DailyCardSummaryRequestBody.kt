/*
 * Request body that pairs a date with text content, serialized to JSON by Gson.
 */
package tech.cylato.api.dailycard.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DailyCardSummaryRequestBody(
    @SerializedName("date") val date: String,
    @SerializedName("content") val content: String
)
