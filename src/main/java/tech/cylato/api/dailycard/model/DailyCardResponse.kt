/*
 * Gson fills this from a JSON object with one key per property, giving the full text and metadata
 * of one card for one user and date.
 */
package tech.cylato.api.dailycard.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DailyCardResponse(
    @SerializedName("date") val date: String,
    @SerializedName("description") val description: String,
    @SerializedName("direction") val direction: Int,
    @SerializedName("key") val key: String,
    @SerializedName("locale") val locale: String,
    @SerializedName("question") val question: String,
    @SerializedName("reading") val reading: String,
    @SerializedName("summary") val summary: String,
    @SerializedName("tagType") val tagType: String,
    @SerializedName("title") val title: String,
    @SerializedName("userId") val userId: String
)
